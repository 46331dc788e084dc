// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.DislikeInfo (placeholder ad service).
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class DislikeInfo {

    private final List<FilterWord> mFilterWords;

    DislikeInfo(List<FilterWord> filterWords) {
        mFilterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return mFilterWords;
    }

    /** The placeholder ads are not personalised, so there is no prompt about it. */
    public PersonalizationPrompt getPersonalizationPrompt() {
        return null;
    }
}
