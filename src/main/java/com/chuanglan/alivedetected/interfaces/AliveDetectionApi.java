package com.chuanglan.alivedetected.interfaces;

import com.chuanglan.alivedetected.entity.SdkConfiguration;

public interface AliveDetectionApi {
    void startDetection(SdkConfiguration configuration, IAliveDetectedListener listener);
}
