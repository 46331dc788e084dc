package com.alvovo.qualification.certificate.loginAndVip.model;

import java.util.List;

/**
 * Reply of queryVipPriceByKey: the VIP plans on sale.
 */
public class VipConfigModel {
    private int code;
    private List<VipGoodsModel> obj;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }
}
