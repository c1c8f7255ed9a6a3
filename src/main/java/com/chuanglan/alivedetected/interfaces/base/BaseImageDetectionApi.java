package com.chuanglan.alivedetected.interfaces.base;

import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.ImageDetectionApi;

public abstract class BaseImageDetectionApi {

    protected abstract ImageDetectionApi getImageDetectionApi();

    public void detectImage(byte[] imgBytes, IDetectedListener listener) {
        getImageDetectionApi().detectImage(imgBytes, listener);
    }
}
