package com.chuanglan.alivedetected.interfaces;

public interface ImageDetectionApi {
    void detectImage(byte[] imgBytes, IDetectedListener listener);
}
