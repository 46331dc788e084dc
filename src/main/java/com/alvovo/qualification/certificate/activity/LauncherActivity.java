/*
 * Splash screen that decides whether to show an ad before opening MainActivity. initView resets
 * the ad counters, loads config and user state, then requests the ad configuration, retrying on
 * errors; the reply sets AdConfig.vipUser. One second later checkAndLoadSplash either opens the
 * main page for VIP users or starts analytics and the ad SDK and loads a splash ad. Error,
 * timeout, skip and countdown end each lead to goToMain.
 */
package com.alvovo.qualification.certificate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.ad.AdConfig;
import com.alvovo.qualification.certificate.ad.AdSdkHelper;
import com.alvovo.qualification.certificate.base.BaseActivity;
import com.alvovo.qualification.certificate.loginAndVip.model.AdConfigModel;
import com.alvovo.qualification.certificate.util.AppConfig;
import com.alvovo.qualification.certificate.util.UserManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    private TTAdNative adNative;
    // The delayed splash check, dropped at destroy.
    private final Handler handler = new Handler();
    /**
     * Counts attempts at the ad configuration request, starting at 1 for the first.
     */
    private int retryCount = 1;

    /**
     * Opens the main page and closes the splash, so back does not return here; finish is
     * overridden to drop the exit animation.
     */
    private void goToMain() {
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * 请求广告配置，控制是否显示广告
     */
    private void requestAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAppId());
        ((ObservableLife) request.asClass(AdConfigModel.class).to(RxLife.toMain(this)))
                .subscribe(new io.reactivex.rxjava3.observers.DefaultObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable th) {
                        // Allows three requests in all. The first failure raises the count from 1
                        // to 2 and retries, and the second raises it from 2 to 3 and retries. The
                        // third finds 3 > 2 and moves on to the splash check with vipUser
                        // unchanged.
                        if (LauncherActivity.this.retryCount > 2) {
                            LauncherActivity.this.scheduleSplashCheck();
                            return;
                        }

                        LauncherActivity.this.retryCount++;
                        LauncherActivity.this.requestAdConfig();
                    }

                    @Override
                    public void onNext(AdConfigModel adConfigModel) {
                        // Only a 200 code with a non-null map updates vipUser; any other reply
                        // keeps the current value and still schedules the splash check.
                        if (adConfigModel.getCode() == 200) {
                            Map<String, String> obj = adConfigModel.getObj();
                            if (obj != null) {
                                // vipUser becomes true only when the map entry under this build's
                                // channel string equals "1.2", ignoring case; a missing entry
                                // gives false.
                                AdConfig.vipUser = "1.2".equalsIgnoreCase(obj.get(LauncherActivity.this.getString(R.string.channel)));
                            }
                        }

                        LauncherActivity.this.scheduleSplashCheck();
                    }
                });
    }

    private void initAnalytics() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Runs after the delay from scheduleSplashCheck; analytics and the ad SDK start only on the ad
     * path.
     */
    private void checkAndLoadSplash() {
        if (!AdConfig.vipUser) {
            initAnalytics();
            AdSdkHelper.init();
            loadSplashAd();
        } else {
            goToMain();
        }
    }

    private void loadSplashAd() {
        adNative = AdSdkHelper.getAdManager().createAdNative(this);

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashSlotId())
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The last argument gives the SDK 3000 ms to load before onTimeout fires, which also opens
        // the main page.
        adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", String.valueOf(message));
                goToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d("广告TAG", "开屏广告请求成功");
                if (ad == null) {
                    return;
                }

                View splashView = ad.getSplashView();
                // The ad view is attached only while the activity is not finishing and the
                // container is bound; otherwise the page goes straight to the main page.
                if (splashView != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(splashView);
                    mSplashContainer.setVisibility(View.VISIBLE);

                    if (AdConfig.vipUser) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        splashView.setClickable(false);
                        splashView.setEnabled(false);
                    }
                } else {
                    goToMain();
                }


                // Skip and countdown end both move on to the main page; clicks and impressions are
                // only logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d("广告TAG", "onAdSkip");
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d("广告TAG", "onAdTimeOver");
                        goToMain();
                    }
                });

                // A download listener is attached only for interaction type 4. Its active flag
                // turns true on the first progress callback, and the other callbacks do nothing.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean active = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!active) {
                                active = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                    });
                }
            }


            @Override
            public void onTimeout() {
                goToMain();
            }
        }, 3000); // 设置超时时间

    }

    /**
     * Delays the decision by 1000 ms on the main thread through the shared handler; onDestroy
     * removes the pending post.
     */
    private void scheduleSplashCheck() {
        handler.postDelayed(() -> checkAndLoadSplash(), 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initView() {
        // 应用已在运行并被带到前台时直接关闭启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning right away keeps the config request and splash ad from starting a second
            // time.
            finish();
            return;
        }

        // Both AdConfig counters start from zero at each run of the splash flow.
        AdConfig.pendingCount = 0;
        AdConfig.interstitialCount = 0;

        AppConfig.init();
        UserManager.getInstance().init();
        requestAdConfig();
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the transition, so the splash disappears without an exit animation.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added, so the no-title and
        // fullscreen flags are set before the base onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending post, so a scheduled splash check cannot run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }

        super.onDestroy();
    }
}
