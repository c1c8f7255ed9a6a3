/*
 * Forwards startDetection, with its configuration and listener unchanged, to the AliveDetectionApi
 * that the subclass returns from getAliveApi, looked up again on each call.
 */
package com.chuanglan.alivedetected.interfaces.base;

import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.AliveDetectionApi;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;

public abstract class BaseAliveApi {
    protected abstract AliveDetectionApi getAliveApi();

    //启动活体检测
    public void startDetection(SdkConfiguration configuration, IAliveDetectedListener listener) {
        getAliveApi().startDetection(configuration, listener);
    }
}
