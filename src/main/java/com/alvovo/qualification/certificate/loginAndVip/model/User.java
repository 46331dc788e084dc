/*
 * Holder for the account as the server sends it. Only password, isVip, vipType, orderNo and
 * openVipFaild have setters. LoginActivity and ChangePasswordActivity put the encrypted password
 * into password before storing the user through UserManager.
 */
package com.alvovo.qualification.certificate.loginAndVip.model;

/**
 * The account as the server sends it; loginType "1" account, "2" WeChat; vipType "0" permanent.
 */
public class User {
    private String username;
    private String password;
    private String nickName;
    private String loginType;
    /**
     * isVip is an int. LoginActivity treats 0 as "not VIP" when it decides whether to open
     * VipActivity.
     */
    private int isVip;
    private String vipType;
    private String vipDay;
    private String orderNo;
    private boolean openVipFaild;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getVipDay() {
        return vipDay;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
}
