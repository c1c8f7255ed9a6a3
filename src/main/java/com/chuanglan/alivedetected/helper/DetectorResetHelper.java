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
