package com.alvovo.qualification.certificate.loginAndVip.wechatpay;

/**
 * Result of a WeChat Pay order: code 0 paid (msg the prepay id), otherwise -1 and the reason.
 * May be called off the main thread.
 */
public interface OnRequestListener {
    void onCallback(int code, String msg);
}
