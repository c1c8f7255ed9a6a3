// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTAdSdk, which no registry
// serves. Ads are a plain stand-in here: init keeps the config, start reports success, and every
// ad request made through the manager answers that there is no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static boolean initialized;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        initialized = true;
    }

    public static void start(Callback callback) {
        if (callback != null) callback.success();
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    public static TTAdConfig getConfig() {
        return config;
    }
}
