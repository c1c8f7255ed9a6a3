// Stand-in for the Pangle (CSJ) mediation's base of a custom network's reward video loader,
// com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader. Its
// call... methods record what the loader reports (events()).
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub, each call... method only appends a word to events(), and nothing reaches a
 * RewardAdInteractionListener.
 */
public abstract class MediationCustomRewardVideoLoader extends MediationCustomBaseLoader {
    private final List<String> events = new ArrayList<>();

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public List<String> events() {
        return events;
    }

    public final void callRewardVideoAdShow() {
        events.add("show");
    }

    public final void callRewardVideoAdClick() {
        events.add("click");
    }

    public final void callRewardVideoAdClosed() {
        events.add("closed");
    }

    public final void callRewardVideoComplete() {
        events.add("complete");
    }

    public final void callRewardVideoError() {
        events.add("error");
    }

    public final void callRewardVideoSkippedVideo() {
        events.add("skipped");
    }

    public final void callAdVideoCache() {
        events.add("cached");
    }

    /**
     * In this stub, only the item's verify flag is kept, logged as "reward true" or "reward
     * false". A null item logs false. The amount and name that onRewardVerify would carry are
     * dropped.
     */
    public final void callRewardVideoRewardVerify(MediationRewardItem item) {
        events.add("reward " + (item != null && item.rewardVerify()));
    }
}
