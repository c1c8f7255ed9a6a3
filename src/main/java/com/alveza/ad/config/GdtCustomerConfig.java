/*
 * Plugs the GDTAdSdk network into the mediation SDK as a custom init loader. getNetworkSdkVersion
 * reports the integrated SDK version. initializeADN queues setup on the ThreadUtils pool and
 * returns at once. On the pool thread the SDK is initialized without being started, the
 * personalized state is set, and then callInitSuccess tells mediation that setup finished.
 */
package com.alveza.ad.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.alveza.ad.utils.ThreadUtils;
import com.alveza.base.util.LogUtil;

import java.util.Map;

/**
 * 优量汇 ADN 自定义初始化，在线程池中完成
 */

public class GdtCustomerConfig extends MediationCustomInitLoader {

    private static final String TAG = GdtCustomerConfig.class.getSimpleName();

    @Override
    public String getNetworkSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public void initializeADN(final Context context, final MediationCustomInitConfig customInitConfig, Map<String, Object> localExtra) {
        ThreadUtils.execute(() -> {
            GDTAdSdk.initWithoutStart(context, customInitConfig.getAppId());
            GlobalSetting.setPersonalizedState(1);
            // 通知聚合 SDK 初始化完成
            callInitSuccess();
            LogUtil.i(TAG, "优量汇-ADN 初始化成功");
        });
    }
}
