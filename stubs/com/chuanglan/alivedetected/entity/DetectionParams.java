// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.entity;

/**
 * The parameters of one liveness detection, taken from the SdkConfiguration.
 */
public class DetectionParams {
    public int timeout;
    public int actionSize;
    public int actionSecond;
    public int securityLevel;
    public String authToken;
}
