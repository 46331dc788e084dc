/*
 * Copies the server addresses and the support QQ out of string resources into static fields in one
 * pass, and mirrors the QQ into AppConstants.contactQq.
 */
package com.alvovo.qualification.certificate.util;

import com.alvovo.qualification.certificate.App;
import com.alvovo.qualification.certificate.R;

/**
 * Server addresses and the support contact, read from the string-resource settings.
 */
public class AppConfig {
    public static String apiBaseUrl;
    public static String wechatApiUrl;
    public static String wechatPayUrl;
    public static String ossEndpoint;
    public static String qq;

    /**
     * Needs App.getInstance() to be set; until this runs every field here, and
     * AppConstants.contactQq, stays null.
     */
    public static void init() {
        App app = App.getInstance();
        apiBaseUrl = app.getString(R.string.api_base_url);
        wechatApiUrl = app.getString(R.string.wechat_api_url);
        wechatPayUrl = app.getString(R.string.wechat_pay_url);
        ossEndpoint = app.getString(R.string.oss_endpoint);
        qq = app.getString(R.string.support_qq);
        AppConstants.contactQq = qq;
    }
}
