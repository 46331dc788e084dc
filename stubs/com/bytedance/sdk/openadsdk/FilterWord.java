// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.FilterWord (placeholder ad service): one reason for
// disliking an ad, possibly with finer second options.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {

    private final String mName;
    private final List<FilterWord> mOptions = new ArrayList<>();

    public FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public List<FilterWord> getOptions() {
        return mOptions;
    }

    public boolean hasSecondOptions() {
        return !mOptions.isEmpty();
    }
}
