/*
 * Fragment counterpart of AdBaseActivity: it registers with the default EventBus in onCreate,
 * unregisters in onDestroy, and maps AdCloseEvent to onAdClosed when this fragment's class
 * requested the ad. It shares AdBaseActivity.pendingAdActivity but stores its own class name
 * there, so a host activity and its fragment do not both react to one close event.
 */
package com.alvovo.qualification.certificate.ad;

import android.content.Intent;
import android.os.Bundle;

import com.alvovo.qualification.certificate.base.BaseFragment;
import com.alvovo.qualification.certificate.loginAndVip.ui.MiddleActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.VipActivity;
import com.alvovo.qualification.certificate.util.UserManager;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public abstract class AdBaseFragment extends BaseFragment {
    private boolean adDialogPending = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        if (this.getClass().getName().equals(AdBaseActivity.pendingAdActivity)) {
            AdBaseActivity.pendingAdActivity = null;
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

    /**
     * Same decision path as AdBaseActivity.showAdOrRequireVip, with getActivity() used for
     * navigation and passed to AdManager as its activity.
     */
    protected void showAdOrRequireVip(boolean boolTips,boolean showReward) {
        if (AdConfig.vipUser) {
            if (showReward) {
                if (!UserManager.getInstance().isLogin()) {
                    MiddleActivity.startMiddle(getActivity(), true);
                    return;
                } else if (!UserManager.getInstance().isVip()) {
                    getActivity().startActivity(new Intent(getActivity(), VipActivity.class));
                    return;
                }
            }
            onAdClosed();
        } else {
            // The fragment's class name, not the host activity's, is the routing key.
            AdBaseActivity.pendingAdActivity = getClass().getName();
            AdManager mgr = AdManager.getInstance();
            mgr.setActivity(getActivity());
            mgr.showAdOrRequireVip(boolTips,showReward);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy, and both happen after the super
        // call.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
