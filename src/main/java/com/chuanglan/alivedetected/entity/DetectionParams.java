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
