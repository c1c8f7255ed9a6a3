/*
 * Both detect overloads ignore the card side and every image argument: the listener gets failure
 * position 0 whatever is passed.
 */
package com.chuanglan.alivedetected.core;

import com.chuanglan.alivedetected.interfaces.DetectionApi;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.manager.UserConfigManager;

/**
 * Stand-in for the SDK's ID card check: there is no recognition service here, so every check
 * fails.
 */
public class DetectionApiProvider implements DetectionApi {
    private static final DetectionApiProvider instance = new DetectionApiProvider();

    public static DetectionApiProvider getInstance() {
        return instance;
    }

    @Override
    public void detect(String cardSide, String base64Img, byte[] imgBytes, IDetectedListener listener) {
        UserConfigManager.getInstance().setDetectedListener(listener);
        UserConfigManager.getInstance().notifyFailed(0, "身份证识别服务不可用");
    }

    @Override
    public void detect(String cardSide, byte[] leftImgBytes, byte[] rightImgBytes, IDetectedListener listener) {
        UserConfigManager.getInstance().setDetectedListener(listener);
        UserConfigManager.getInstance().notifyFailed(0, "身份证识别服务不可用");
    }
}
