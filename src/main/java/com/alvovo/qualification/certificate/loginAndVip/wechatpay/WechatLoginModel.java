package com.alvovo.qualification.certificate.loginAndVip.wechatpay;

/**
 * Reply of WeChat's sns/oauth2/access_token.
 */
public class WechatLoginModel {
    public String openid;
    public String access_token;
}
