// Stand-in for the Pangle (CSJ) mediation's base of a custom ad network's initialiser,
// com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader. The stand-in SDK
// mediates no network, so nothing calls initializeADN; callInitSuccess records the outcome.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader {
    private volatile boolean initSuccess;

    public abstract String getNetworkSdkVersion();

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);

    public final void callInitSuccess() {
        initSuccess = true;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }
}
