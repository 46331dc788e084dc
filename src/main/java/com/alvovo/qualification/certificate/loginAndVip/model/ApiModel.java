package com.alvovo.qualification.certificate.loginAndVip.model;

/**
 * Reply of the account calls: code 200 ok, msg the server's message, obj the user.
 */
public class ApiModel {
    private int code;
    private String msg;
    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
