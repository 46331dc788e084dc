// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.AdSlot (placeholder ad service): the request's slot id,
// ad count and banner size; the other settings describe a real SDK's creatives and are accepted as given.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {

    private String mCodeId;
    private int mAdCount = 1;
    private float mExpressViewWidth;
    private float mExpressViewHeight;

    private AdSlot() {
    }

    public String getCodeId() {
        return mCodeId;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public float getExpressViewAcceptedWidth() {
        return mExpressViewWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return mExpressViewHeight;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mSlot.mAdCount = Math.max(1, Math.min(adCount, 3));
            return this;
        }

        /** Banner size in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressViewWidth = width;
            mSlot.mExpressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
