/*
 * Singleton over the ad SDK's TTAdNative that loads and shows interstitial, full-screen video and
 * banner ads for whichever activity was last passed to setActivity, so callers set it before each
 * request. Outcomes are not returned but posted on the default EventBus as AdCloseEvent or
 * AdDialogCloseEvent, which AdBaseActivity and AdBaseFragment turn into callbacks. When a
 * full-screen video closes, a background load starts and its result is kept in cachedVideoAd for
 * the next show. When ads are off or the user is VIP, the methods either return, open a VIP screen
 * or post the event at once.
 */
package com.alvovo.qualification.certificate.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.alvovo.qualification.certificate.App;
import com.alvovo.qualification.certificate.loginAndVip.ui.MiddleActivity;
import com.alvovo.qualification.certificate.loginAndVip.ui.VipAdCallback;
import com.alvovo.qualification.certificate.loginAndVip.ui.VipAdDialog;
import com.alvovo.qualification.certificate.loginAndVip.ui.VipActivity;
import com.alvovo.qualification.certificate.util.UserManager;

import java.util.List;

public class AdManager {

    /**
     * The single instance keeps an Activity reference set through setActivity, which is why the
     * lint check is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    /**
     * Created from the application context and may be null, which the load and banner methods
     * check before using it.
     */
    private TTAdNative adNative;
    /**
     * Preloaded video waiting for the next showFullScreenVideoAd; only a load with showImmediately
     * false sets it, and it is cleared when that ad closes.
     */
    private TTFullScreenVideoAd cachedVideoAd;
    /**
     * Overwritten by every setActivity call; all shows, dialogs and navigation here use whatever
     * it holds at that moment.
     */
    private Activity activity;

    private AdManager() {
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
    }

    private void postAdCloseEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postAdDialogCloseEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * Creates the instance lazily and, while adNative is still null, asks AdSdkHelper for it again
     * on every call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getInstance());
        }
        return instance;
    }

    /* 展示缓存的全屏视频，没有缓存时加载后立即展示 */
    private void showFullScreenVideoAd() {
        // With no cached ad, the load-and-show path posts AdCloseEvent itself when the load fails
        // or the ad closes.
        if (cachedVideoAd == null) {
            loadFullScreenVideoAd(true);
        } else {
            cachedVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Cleared before the event and the reload, so a later show never reuses this
                    // finished ad.
                    cachedVideoAd = null;
                    postAdCloseEvent();
                    loadFullScreenVideoAd(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            cachedVideoAd.showFullScreenVideoAd(activity);
        }
    }

    /* 插屏广告请求 */
    public void loadInterstitialAd() {
        // When ads are off, the user is VIP or there is no SDK handle, the dialog-close event is
        // posted at once, so the caller's onAdDialogClosed still runs.
        if (adNative == null || !AdConfig.enabled || AdConfig.vipUser) {
            postAdDialogCloseEvent();
        } else if (AdConfig.interstitialCount == 0) {
            AdConfig.interstitialCount += 1;
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getInterstitialSlotId())
                    .setDownloadType(1)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                    // A failed load still ends the dialog step for the waiting screen.
                    postAdDialogCloseEvent();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    ad.showFullScreenVideoAd(activity);
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                }
            });
        } else {
            // Traced with maxInterstitialCount 6: after a load the counter is 1, the next six
            // calls raise it to 2 through 7, the sixth of them resets it from 7 to 0, and the call
            // after that loads again, so there is one load in every seven calls and each skipped
            // call posts the dialog-close event.
            AdConfig.interstitialCount += 1;
            if (AdConfig.interstitialCount == AdConfig.maxInterstitialCount + 1) {
                AdConfig.interstitialCount = 0;
            }
            postAdDialogCloseEvent();
        }
    }

    /* 全屏视频 */
    public void loadFullScreenVideoAd(final boolean showImmediately) {
        // Without an SDK handle, only a show-now request posts AdCloseEvent; a silent preload just
        // returns.
        if (adNative == null) {
            if (showImmediately) {
                postAdCloseEvent();
            }
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullVideoSlotId())
                .setDownloadType(1)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // Errors split the same way: the show-now caller is released, and a failed preload
                // leaves cachedVideoAd as it was.
                if (showImmediately) {
                    postAdCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!showImmediately) {
                    // A preload replaces any video already cached.
                    cachedVideoAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            postAdCloseEvent();
                            // Preload the next video into cachedVideoAd after this one closes.
                            loadFullScreenVideoAd(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /**
     * Returns this, so it can be chained with a load or show call.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Returns silently when ads are off, the user is VIP or there is no SDK handle, and the
     * container is left untouched.
     */
    public void showBannerAd(ViewGroup container) {
        if (adNative == null || !AdConfig.enabled || AdConfig.vipUser) {
            return;
        }
        // Asks for up to three express banners at 600 by 90, but only the first one returned is
        // used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerSlotId())
                .setSupportDeepLink(true)
                .setDownloadType(1)
                .setAdCount(3)  //最多三条广告
                .setExpressViewAcceptedSize(600, 90)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null result, an empty list or a null first entry leaves the container as it
                // was.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // At 15000 ms the carousel advances every 15 seconds.
                ad.setSlideIntervalTime(15000);//设置轮播间隔 ms
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {}

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view replaces whatever the container held, so a repeat call
                        // swaps the banner instead of stacking a second one.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                if (dislikeInfo != null) {
                    List<FilterWord> filterWords = dislikeInfo.getFilterWords();
                    // A dislike dialog is attached only when the SDK supplies filter words, and
                    // picking one empties the container.
                    if (filterWords != null && !filterWords.isEmpty()) {
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                        dislikeDialog.setListener(filterWord -> {
                            container.removeAllViews();
                        });
                        ad.setDislikeDialog(dislikeDialog);
                    }
                }
                // Rendering starts only after the listener and dialog are set, so the render
                // callbacks reach the listener above.
                ad.render();
            }
        });
    }

    /**
     * Takes one of four paths. With ads enabled and vipUser true, boolTips sends a logged-out user
     * to MiddleActivity and a logged-in one to VipActivity with no event posted, while boolTips
     * false posts AdCloseEvent at once. With ads disabled, AdCloseEvent is posted at once whatever
     * boolTips is. Otherwise VipAdDialog decides, where onVipActive posts the event and
     * onDismissed plays the full-screen video, whose close posts it.
     */
    public void showAdOrRequireVip(boolean boolTips,boolean showReward) {
        if (!AdConfig.enabled || AdConfig.vipUser){
            if (boolTips && AdConfig.enabled){
                if (!UserManager.getInstance().isLogin()) {
                    MiddleActivity.startMiddle(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            }else{
                postAdCloseEvent();
            }
        }else {
            VipAdDialog.showIfNeeded(activity,new VipAdCallback() {
                @Override
                public void onVipActive() {
                    postAdCloseEvent();
                }

                @Override
                public void onDismissed() {
                    showFullScreenVideoAd();
                }
            },showReward);
        }
    }
}
