/*
 * Non-cancellable dialog that offers VIP purchase to users who are not members, with an optional
 * way to continue without buying. showIfNeeded skips the dialog and calls onVipActive when the
 * user already has VIP; otherwise it shows a dialog built with the callback and the mandatory
 * flag. In mandatory mode the continue button is hidden and closing does not call onDismissed.
 * Buying opens the VIP screen, or the middle screen when not logged in, then closes without
 * calling the callback.
 */
package com.alvovo.qualification.certificate.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.util.UserManager;

public class VipAdDialog extends Dialog {
    private final boolean mandatory;
    private ImageView buyButton, showAdButton, closeButton;
    public VipAdCallback callback;

    public VipAdDialog(Context context, VipAdCallback callback, boolean mandatory) {
        super(context, R.style.CustomDialog);
        this.callback = callback;
        this.mandatory = mandatory;
    }

    private void initViews() {
        buyButton = findViewById(R.id.buy);
        showAdButton = findViewById(R.id.showAd);
        closeButton = findViewById(R.id.close);
        // With mandatory set, the user has no continue button, only buy or close.
        showAdButton.setVisibility(mandatory ? View.GONE : View.VISIBLE);
    }

    private void bindListeners() {
        showAdButton.setOnClickListener(this::onShowAdClicked);
        buyButton.setOnClickListener(this::onBuyClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onShowAdClicked(View v) {
        if (callback != null) {
            callback.onDismissed();
        }
        dismiss();
    }

    private void onBuyClicked(View v) {
        if (UserManager.getInstance().isLogin()) {
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        } else {
            MiddleActivity.startMiddle(getContext(), true);
        }
        dismiss();
    }

    private void onCloseClicked(View v) {
        if (!mandatory && callback != null) {
            callback.onDismissed();
        }
        dismiss();
    }

    /**
     * callback must be non-null when the user is a VIP, because onVipActive is called on it
     * directly without the check used in the click handlers.
     */
    public static void showIfNeeded(Context context, VipAdCallback callback, boolean mandatory) {
        if (UserManager.getInstance().isVip()) {
            callback.onVipActive();
        } else {
            new VipAdDialog(context, callback, mandatory).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        setCanceledOnTouchOutside(false);
        initViews();
        bindListeners();
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, which binds the views and listeners. Turning off
        // cancel blocks dismissal by both outside touches and the back key, so the dialog closes
        // only through its buttons.
        super.show();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }
}
