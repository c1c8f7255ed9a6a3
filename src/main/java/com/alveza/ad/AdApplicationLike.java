/*
 * Keeps the host Application passed to onCreate and starts the ad SDK at most once through
 * initSdk. initSdk builds a TTAdConfig with mediation and multi-process support and hands it, with
 * the stored Application, to TTAdSdk.init. onCreate must run before initSdk, or init receives a
 * null Application. The result of start is only logged.
 */
package com.alveza.ad;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.alveza.ad.config.TTAdManagerHolder;
import com.alveza.base.BaseApplication;
import com.alveza.base.IComponentApplication;
import com.alveza.base.util.LogUtil;

public class AdApplicationLike implements IComponentApplication {
    private static Application application;
    private static boolean sdkInitialized;
    private static boolean adEnabled;

    /**
     * A fresh config is built on every call, and the custom controller is taken from
     * TTAdManagerHolder at that moment.
     */
    private static TTAdConfig buildConfig(String appId, String appName, boolean isDebug) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .debug(isDebug)
                .useMediation(true)
                .supportMultiProcess(true)
                .customController(TTAdManagerHolder.getCustomController())
                .build();
    }

    public static void initSdk(String appId, String appName, boolean isDebug) {
        // Once the flag is set, later calls do nothing, even if they pass a different appId or
        // debug setting.
        if (!sdkInitialized) {
            TTAdSdk.init(application, buildConfig(appId, appName, isDebug));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    LogUtil.i("AD-SDK", "ad sdk init success");
                }

                @Override
                public void fail(int code, String msg) {
                    LogUtil.i("AD-SDK", "ad sdk init fail: " + code + ", " + msg);
                }
            });
            // The flag is set as soon as start is requested, not in its callbacks. So it records
            // that init was attempted, whether or not success follows.
            sdkInitialized = true;
        }
    }

    @Override
    public String getApplicationId() {
        return null;
    }

    @Override
    public void onCreate(BaseApplication application) {
        AdApplicationLike.application = application;
    }

    @Override
    public void onTerminate(BaseApplication application) {

    }

    public static boolean getSdkInitialized() {
        return sdkInitialized;
    }

    public static boolean getAdEnabled() {
        return adEnabled;
    }
}
