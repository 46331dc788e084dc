/*
 * Static ad settings read across the ad package: slot ids through getters, the enabled and vipUser
 * switches, and the interstitial throttle counters.
 */
package com.alvovo.qualification.certificate.ad;

public class AdConfig {
    private static String appId = "YOUR_APP_ID";
    private static String splashSlotId = "YOUR_SPLASH_SLOT_ID";
    private static String fullVideoSlotId = "YOUR_FULL_VIDEO_SLOT_ID";
    private static String interstitialSlotId = "YOUR_INTERSTITIAL_SLOT_ID";
    private static String bannerSlotId = "YOUR_BANNER_SLOT_ID";
    public static boolean enabled = true;
    public static boolean vipUser = false;

    public static int pendingCount = 0;

    /**
     * With a value of 6, AdManager loads one interstitial and then skips the next six requests
     * before it loads again.
     */
    public static int maxInterstitialCount = 6;
    public static int interstitialCount = 0;

    public static String getAppId() {
        return appId;
    }

    public static String getBannerSlotId() {
        return bannerSlotId;
    }

    public static String getInterstitialSlotId() {
        return interstitialSlotId;
    }

    public static String getSplashSlotId() {
        return splashSlotId;
    }

    public static String getFullVideoSlotId() {
        return fullVideoSlotId;
    }
}
