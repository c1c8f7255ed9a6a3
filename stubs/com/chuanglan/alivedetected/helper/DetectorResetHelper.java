// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.helper;

import com.chuanglan.alivedetected.core.DetectorController;
import com.chuanglan.alivedetected.manager.UserConfigManager;

public class DetectorResetHelper {
    /** Stops detection and drops the listener of the finished run. */
    public static void reset() {
        DetectorController.getInstance().stopDetect();
        UserConfigManager.getInstance().clearAliveListener();
    }
}
