/*
 * Plugs KsAdSDK into the mediation SDK as a custom init loader. The reported version comes
 * straight from KsAdSDK. initializeADN hands setup to the ThreadUtils pool, so it returns before
 * the SDK is ready. On the pool thread, an SdkConfig built from the mediation config is passed to
 * KsAdSDK.init, and callInitSuccess runs right after it.
 */
package com.alveza.ad.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.alveza.ad.AdApplicationLike;
import com.alveza.ad.utils.ThreadUtils;
import com.alveza.base.util.LogUtil;

import java.util.Map;

/**
 * 快手 ADN 自定义初始化，在线程池中完成
 */

public class KsCustomerConfig extends MediationCustomInitLoader {

    private static final String TAG = KsCustomerConfig.class.getSimpleName();

    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public void initializeADN(final Context context, final MediationCustomInitConfig customInitConfig, Map<String, Object> localMap) {
        // If KsAdSDK.init throws inside this task, callInitSuccess and the log are never reached,
        // and mediation gets no success call.
        ThreadUtils.execute(() -> {
            // The app name comes from the ADN name in the mediation config, and debug mode is
            // turned off.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(customInitConfig.getAppId())
                    .appName(customInitConfig.getADNName())
                    .showNotification(true)
                    .debug(false)
                    .build());
            // 通知聚合 SDK 初始化完成
            callInitSuccess();
            LogUtil.i(TAG, "KS-ADN 初始化成功");
        });
    }
}
