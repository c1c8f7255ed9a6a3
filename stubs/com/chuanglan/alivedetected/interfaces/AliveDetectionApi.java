// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.interfaces;

import com.chuanglan.alivedetected.entity.SdkConfiguration;

public interface AliveDetectionApi {
    void startDetection(SdkConfiguration configuration, IAliveDetectedListener listener);
}
