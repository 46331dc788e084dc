// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTFullScreenVideoAd (placeholder ad service): shows a
// plain full-screen dialog saying 广告; closing it ends the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener mListener;
    private boolean mShown;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Shows the ad over the activity, once per ad. Tapping the ad reports a bar click; 关闭 or back
     * closes it, which reports onAdClose.
     */
    public void showFullScreenVideoAd(Activity activity) {
        if (mShown || activity == null || activity.isFinishing()) {
            return;
        }
        mShown = true;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(TTAdNative.adView(activity, v -> {
            if (mListener != null) {
                mListener.onAdVideoBarClick();
            }
        }, "关闭", v -> dialog.dismiss()));
        dialog.setOnDismissListener(d -> {
            if (mListener != null) {
                mListener.onAdClose();
            }
        });
        dialog.show();
        if (mListener != null) {
            mListener.onAdShow();
        }
    }
}
