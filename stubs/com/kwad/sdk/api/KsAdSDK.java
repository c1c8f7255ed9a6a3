// Stand-in for the Kuaishou ad SDK's com.kwad.sdk.api.KsAdSDK, which no registry serves. Ads are a
// plain stand-in: init keeps the config, and the load manager answers every request with "no ad".
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static SdkConfig config;

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        return true;
    }

    public static String getSDKVersion() {
        return "0.0.0-standin";
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
