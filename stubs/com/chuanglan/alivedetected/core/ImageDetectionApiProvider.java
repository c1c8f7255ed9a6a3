package com.chuanglan.alivedetected.core;

import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.ImageDetectionApi;
import com.chuanglan.alivedetected.manager.UserConfigManager;

/**
 * Stand-in for the SDK's image (OCR) check: there is no service here, so every check fails.
 */
public class ImageDetectionApiProvider implements ImageDetectionApi {
    private static final ImageDetectionApiProvider instance = new ImageDetectionApiProvider();

    public static ImageDetectionApiProvider getInstance() {
        return instance;
    }

    @Override
    public void detectImage(byte[] imgBytes, IDetectedListener listener) {
        UserConfigManager.getInstance().setDetectedListener(listener);
        UserConfigManager.getInstance().notifyFailed(0, "图像识别服务不可用");
    }
}
