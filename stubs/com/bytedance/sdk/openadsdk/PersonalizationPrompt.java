// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.PersonalizationPrompt (placeholder ad service): the
// app only holds one; placeholder ads are not personalised and never give one.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
