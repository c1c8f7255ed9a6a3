// Stand-in for the Pangle (CSJ) mediation's base of a custom network's splash loader,
// com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader. Its
// call... methods record what the loader reports (events()).
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class MediationCustomSplashLoader extends MediationCustomBaseLoader {
    private final List<String> events = new ArrayList<>();

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(ViewGroup container);

    public List<String> events() {
        return events;
    }

    /**
     * The real base class hands these show, click, dismiss and skip calls to the mediation SDK;
     * this stub only appends a name to events().
     */
    public final void callSplashAdShow() {
        events.add("show");
    }

    public final void callSplashAdClicked() {
        events.add("click");
    }

    public final void callSplashAdDismiss() {
        events.add("dismiss");
    }

    public final void callSplashAdSkip() {
        events.add("skip");
    }
}
