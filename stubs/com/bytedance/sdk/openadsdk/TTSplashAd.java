// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTSplashAd (placeholder ad service): a plain view
// saying 广告 with a skip button, shown for a few seconds once attached.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {

    /** How long the placeholder stays before onAdTimeOver. */
    static final long SHOW_TIME_MS = 3000;
    /** Opens a landing page: a placeholder has nothing to download. */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final FrameLayout mView;
    private AdInteractionListener mListener;
    private boolean mFinished;
    private final Runnable mTimeOver = () -> finish(false);

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        mView = TTAdNative.adView(context, v -> {
            if (mListener != null) {
                mListener.onAdClicked((View) v.getParent(), getInteractionType());
            }
        }, "跳过", v -> finish(true));
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Posted, so a listener set right after the view is added still hears the show.
                mView.post(() -> {
                    if (mListener != null && !mFinished) {
                        mListener.onAdShow(mView, getInteractionType());
                    }
                });
                mView.postDelayed(mTimeOver, SHOW_TIME_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mView.removeCallbacks(mTimeOver);
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /** For download ads only; a placeholder never downloads, so there is nothing to report. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    private void finish(boolean skipped) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        mView.removeCallbacks(mTimeOver);
        if (mListener != null) {
            if (skipped) {
                mListener.onAdSkip();
            } else {
                mListener.onAdTimeOver();
            }
        }
    }
}
