/*
 * Reports back whether the user already had VIP or dismissed the prompt.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui;

public interface VipAdCallback {
    void onVipActive();

    void onDismissed();
}
