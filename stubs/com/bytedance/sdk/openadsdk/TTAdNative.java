// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTAdNative (placeholder ad service): every load
// answers on the main thread with placeholder ads; only a request without a slot id fails.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    static final int ERROR_NO_CODE_ID = 40004;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** The placeholder answers at once, well inside the timeout, so onTimeout is never due. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        // Every load posts to the main looper and answers from ads built here, so listeners hear
        // back only after the call returns and need no network; the real SDK fetches its ads from
        // its servers and can also fail on network errors.
        mMainHandler.post(() -> {
            if (hasCodeId(slot)) {
                listener.onSplashAdLoad(new TTSplashAd(mContext));
            } else {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        mMainHandler.post(() -> {
            if (hasCodeId(slot)) {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            } else {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            }
        });
    }

    /** Answers with as many banners as the slot asks for (one to three). */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        mMainHandler.post(() -> {
            if (hasCodeId(slot)) {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(mContext, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight()));
                }
                listener.onNativeExpressAdLoad(ads);
            } else {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            }
        });
    }

    private static boolean hasCodeId(AdSlot slot) {
        return slot != null && !TextUtils.isEmpty(slot.getCodeId());
    }

    /**
     * The plain view every placeholder ad shows: 广告, and a small corner button (skip, close,
     * dislike) when cornerText is given.
     */
    static FrameLayout adView(Context context, View.OnClickListener onAd, String cornerText, View.OnClickListener onCorner) {
        FrameLayout view = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextSize(18);
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setPadding(24, 24, 24, 24);
        label.setOnClickListener(onAd);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (cornerText != null) {
            TextView button = new TextView(context);
            button.setText(cornerText);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(0x88000000);
            button.setPadding(24, 12, 24, 12);
            button.setOnClickListener(onCorner);
            view.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return view;
    }
}
