// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTNativeExpressAd (placeholder ad service): a banner
// that renders as a plain view saying 广告, with a × button opening the dislike dialog set on it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

public class TTNativeExpressAd {

    /** Opens a landing page: a placeholder has nothing to download. */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final Context mContext;
    private final float mWidth;
    private final float mHeight;
    private ExpressAdInteractionListener mListener;
    private TTDislikeDialogAbstract mDislikeDialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, float width, float height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    /** A single placeholder has nothing to rotate through. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** The reasons a user may give for closing this banner. */
    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复")));
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        mDislikeDialog = dialog;
    }

    /** Builds the banner view and hands it to onRenderSuccess with the slot's size in dp. */
    public void render() {
        FrameLayout view = TTAdNative.adView(mContext, v -> {
            if (mListener != null) {
                mListener.onAdClicked((View) v.getParent(), INTERACTION_TYPE_LANDING_PAGE);
            }
        }, mDislikeDialog == null ? null : "×", v -> mDislikeDialog.show());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mListener != null) {
                    mListener.onAdShow(view, INTERACTION_TYPE_LANDING_PAGE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (mListener != null) {
            mListener.onRenderSuccess(view, mWidth, mHeight);
        }
    }
}
