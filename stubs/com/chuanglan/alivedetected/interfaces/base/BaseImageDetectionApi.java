// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.interfaces.base;

import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.ImageDetectionApi;

public abstract class BaseImageDetectionApi {

    protected abstract ImageDetectionApi getImageDetectionApi();

    public void detectImage(byte[] imgBytes, IDetectedListener listener) {
        getImageDetectionApi().detectImage(imgBytes, listener);
    }
}
