// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTAdManager (placeholder ad service).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The placeholder ads need no permissions, so there is nothing to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
