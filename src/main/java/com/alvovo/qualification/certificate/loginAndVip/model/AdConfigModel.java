package com.alvovo.qualification.certificate.loginAndVip.model;

import java.util.Map;

/**
 * Reply of queryConfigByKey (obj: channel name -> value); also read for its code alone.
 */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }
}
