/*
 * Starts the ad SDK once and hands out its manager. init() builds a config with the app id from
 * AdConfig and calls TTAdSdk.init with the application instance, then sets a static flag so later
 * init() calls do nothing. getAdManager() throws a RuntimeException until init() has run.
 */
package com.alvovo.qualification.certificate.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.alvovo.qualification.certificate.App;

public class AdSdkHelper {
    private static boolean sInit;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .allowShowNotify(true)
                .useTextureView(true) //使用TextureView控件播放视频
                .debug(false)
                .supportMultiProcess(false)
                .directDownloadNetworkType(4, 1) //允许直接下载的网络模式
                .needClearTaskReset()
                .build();
    }

    private static void initSdk() {
        if (!sInit) {
            TTAdSdk.init(App.getInstance(), buildConfig());
            sInit = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void init() {
        initSdk();
    }
}
