package com.alvovo.qualification.certificate.loginAndVip.wechatpay;

/**
 * Reply of WeChat's sns/userinfo; errcode is set when WeChat refuses the token.
 */
public class WechatUserInfo {
    public String errcode;
    public String openid;
    public String nickname;
}
