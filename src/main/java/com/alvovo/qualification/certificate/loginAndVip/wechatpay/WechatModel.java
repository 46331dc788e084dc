package com.alvovo.qualification.certificate.loginAndVip.wechatpay;

/**
 * One WeChat Pay order: trade number, amount in fen, description, notify url (the app package is not sent).
 */
public class WechatModel {
    private final String outTradeNo;
    private final String totalFeeFen;
    private final String body;
    private final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFeeFen, String body, String packageName, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        this.totalFeeFen = totalFeeFen;
        this.body = body;
        this.notifyUrl = notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTotalFeeFen() {
        return totalFeeFen;
    }

    public String getBody() {
        return body;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
