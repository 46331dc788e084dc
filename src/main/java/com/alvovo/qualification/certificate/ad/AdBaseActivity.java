/*
 * Base activity that asks AdManager for ads and learns the outcome through EventBus. It registers
 * in onCreate, and the two subscriber methods turn AdCloseEvent and AdDialogCloseEvent into the
 * onAdClosed and onAdDialogClosed hooks for subclasses. VIP users skip the ad request and get the
 * hook called directly.
 */
package com.alvovo.qualification.certificate.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.MiddleActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.VipActivity;
import com.alvovo.qualification.certificate.util.UserManager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class AdBaseActivity extends BaseActivity {
    /**
     * Set by showFullScreenAd and cleared by the first AdDialogCloseEvent, so each request fires
     * onAdDialogClosed once.
     */
    protected boolean adDialogPending = false;
    /**
     * Class name of the screen waiting for an ad result, shared with AdBaseFragment; close events
     * are ignored unless a subscriber's class matches it.
     */
    public static String pendingAdActivity;

    //只处理由本页面发起的广告关闭事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Matching is by class name, so the first subscribed instance of that class to receive the
        // event handles it and clears the field, and later ones skip it.
        if (this.getClass().getName().equals(pendingAdActivity)) {
            pendingAdActivity = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (adDialogPending) {
            adDialogPending = false;
            onAdDialogClosed();
        }
    }

    protected void onAdClosed() {
    }

    protected void onAdDialogClosed() {
    }

    protected void showFullScreenAd() {
        if (AdConfig.vipUser) {
            onAdDialogClosed();
        } else {
            adDialogPending = true;
            AdManager mgr = AdManager.getInstance();
            mgr.setActivity(activity);
            mgr.loadInterstitialAd();
        }
    }

    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.vipUser) {
            return;
        }
        AdManager mgr = AdManager.getInstance();
        mgr.setActivity(this);
        mgr.showBannerAd(container);
    }

    /**
     * For VIP users with showReward, a logged-out user goes to MiddleActivity and a logged-in
     * non-VIP user goes to VipActivity, both without onAdClosed; in every other VIP case
     * onAdClosed runs at once.
     */
    protected void showAdOrRequireVip(boolean boolTips,boolean showReward) {
        if (AdConfig.vipUser) {
            if (showReward) {
                if (!UserManager.getInstance().isLogin()) {
                    MiddleActivity.startMiddle(activity, true);
                    return;
                } else if (!UserManager.getInstance().isVip()) {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                    return;
                }
            }
            onAdClosed();
        } else {
            // Recorded before the request, so the close event that AdManager posts is routed back
            // to this class.
            pendingAdActivity = getClass().getName();
            AdManager mgr = AdManager.getInstance();
            mgr.setActivity(activity);
            mgr.showAdOrRequireVip(boolTips,showReward);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }
}
