/*
 * Collects the view ids used by the screens into one class of int constants, each holding the
 * value of the R.id field with the same name, so a lookup through ViewIds finds the same view as
 * one through R.id. The class has no state or methods. Code only reads its fields, and the private
 * constructor keeps it from being built. Names keep the ids' exact spelling, including pairs that
 * differ only in case or underscores.
 */
package com.alvovo.qualification.certificate;

/**
 * View ids the Java screens look up, each equal to the R.id of the same name.
 */
public final class ViewIds {
    public static final int agree = R.id.agree;
    public static final int agreeLayout = R.id.agreeLayout;
    /**
     * bannerContainer and banner_container are two separate R.id fields, and each constant copies
     * its own, so pick the one whose spelling matches the layout.
     */
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int banner_container = R.id.banner_container;
    public static final int changePassword = R.id.changePassword;
    public static final int continueVip = R.id.continueVip;
    public static final int deleteAccount = R.id.deleteAccount;
    /**
     * et_account and et_password are the fields LoginActivity reads. et_password1 is a separate id
     * of its own.
     */
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int et_password1 = R.id.et_password1;
    public static final int iv_switch = R.id.iv_switch;
    public static final int iv_vip = R.id.iv_vip;
    public static final int limitDayLayout = R.id.limitDayLayout;
    public static final int login = R.id.login;
    public static final int logout = R.id.logout;
    public static final int nick = R.id.nick;
    public static final int oftennum = R.id.oftennum;
    public static final int pager = R.id.pager;
    public static final int privacyPolicy = R.id.privacyPolicy;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int recycler_top = R.id.recycler_top;
    public static final int register = R.id.register;
    public static final int rightnum = R.id.rightnum;
    public static final int rv_option = R.id.rv_option;
    public static final int rvtk = R.id.rvtk;
    public static final int tab_segment = R.id.tab_segment;
    /**
     * topBar and topbar are also separate ids. ChangePasswordActivity and LoginActivity both look
     * up R.id.topBar, with the capital B.
     */
    public static final int topBar = R.id.topBar;
    public static final int topbar = R.id.topbar;
    public static final int tv_app_version = R.id.tv_app_version;
    public static final int tv_customer_service = R.id.tv_customer_service;
    public static final int tv_name = R.id.tv_name;
    public static final int tv_personal = R.id.tv_personal;
    public static final int tv_service_des = R.id.tv_service_des;
    public static final int tv_submit = R.id.tv_submit;
    public static final int userAgreement = R.id.userAgreement;
    public static final int username = R.id.username;
    public static final int videoPlayer = R.id.videoPlayer;
    public static final int vipAvailableDays = R.id.vipAvailableDays;
    public static final int vipState = R.id.vipState;
    public static final int vipType = R.id.vipType;
    public static final int webView = R.id.webView;
    public static final int wechatLogin = R.id.wechatLogin;

    /**
     * Private and empty, because ViewIds only holds constants and nothing in it creates an
     * instance.
     */
    private ViewIds() {
    }
}
