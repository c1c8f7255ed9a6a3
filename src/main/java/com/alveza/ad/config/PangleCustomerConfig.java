/*
 * Plugs TTAdSdk into the mediation SDK as a custom init loader. getNetworkSdkVersion asks
 * TTAdSdk's ad manager for its version. initializeADN builds a TTAdConfig on a ThreadUtils pool
 * thread, calls TTAdSdk.init, logs, and then reports success.
 */
package com.alveza.ad.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.alveza.ad.AdApplicationLike;
import com.alveza.ad.utils.ThreadUtils;
import com.alveza.base.util.LogUtil;

import java.util.Map;

/**
 * Pangle ADN 自定义初始化，在线程池中完成
 */
public class PangleCustomerConfig extends MediationCustomInitLoader {

    private static final String TAG = PangleCustomerConfig.class.getSimpleName();

    @Override
    public String getNetworkSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public void initializeADN(final Context context, final MediationCustomInitConfig customInitConfig, Map<String, Object> localExtra) {
        ThreadUtils.execute(() -> {
            // App id and name come from the mediation config, and debug mode is turned off.
            TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                    .appId(customInitConfig.getAppId())
                    .appName(customInitConfig.getADNName())
                    .debug(false)
                    .build();

            // The success call follows init directly in the same task, so mediation is notified as
            // soon as init returns; if init throws, both the log and callInitSuccess are skipped.
            TTAdSdk.init(context, ttAdConfig);
            LogUtil.i(TAG, "PangleCustomerConfig ");
            callInitSuccess();
        });
    }
}
