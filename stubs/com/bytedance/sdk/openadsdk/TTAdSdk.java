// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTAdSdk: a placeholder ad service (no real ads) that
// answers each request with a plain ad saying 广告.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {

    private static TTAdManager sAdManager;

    private TTAdSdk() {
    }

    /** Sets the service up once per process; the config must name an app id. */
    public static TTAdManager init(Context context, TTAdConfig config) {
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            throw new IllegalArgumentException("TTAdConfig needs an appId");
        }
        if (sAdManager == null) {
            sAdManager = new TTAdManager();
        }
        return sAdManager;
    }

    /** The manager made by init(), or null before it. */
    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
