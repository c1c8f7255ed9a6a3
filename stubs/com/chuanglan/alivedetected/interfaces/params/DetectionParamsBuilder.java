// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.interfaces.params;

import com.chuanglan.alivedetected.entity.DetectionParams;
import com.chuanglan.alivedetected.entity.SdkConfiguration;

public class DetectionParamsBuilder {
    /** Defaults of SdkConfiguration when configuration is null. */
    public DetectionParams build(SdkConfiguration configuration) {
        if (configuration == null) configuration = new SdkConfiguration.Builder().build();
        DetectionParams params = new DetectionParams();
        params.timeout = configuration.getTimeout();
        params.actionSize = configuration.getActionSize();
        params.actionSecond = configuration.getActionSecond();
        params.securityLevel = configuration.getSecurityLevel();
        params.authToken = configuration.getAuthToken();
        return params;
    }
}
