// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.core;

/**
 * State of the detector: running between start and stopDetect.
 */
public class DetectorController {
    private static final DetectorController instance = new DetectorController();
    private volatile boolean detecting;

    public static DetectorController getInstance() {
        return instance;
    }

    public void start() {
        detecting = true;
    }

    public void stopDetect() {
        detecting = false;
    }

    public boolean isDetecting() {
        return detecting;
    }

    public void release() {
        detecting = false;
    }
}
