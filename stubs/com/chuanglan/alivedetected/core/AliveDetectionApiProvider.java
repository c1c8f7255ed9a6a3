package com.chuanglan.alivedetected.core;

import com.chuanglan.alivedetected.camera.CameraController;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.AliveDetectionApi;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.manager.CallbackManager;
import com.chuanglan.alivedetected.manager.UserConfigManager;

/**
 * Stand-in for the SDK's online liveness detection. The camera preview starts as it would, but
 * there is no detection service here, so every run ends with error ERROR_UNAVAILABLE: no face
 * is ever reported as live.
 */
public class AliveDetectionApiProvider implements AliveDetectionApi {
    public static final String ERROR_UNAVAILABLE = "1001";
    public static final String ERROR_CAMERA = "1002";
    private static final AliveDetectionApiProvider instance = new AliveDetectionApiProvider();

    public static AliveDetectionApiProvider getInstance() {
        return instance;
    }

    @Override
    public void startDetection(SdkConfiguration configuration, IAliveDetectedListener listener) {
        UserConfigManager.getInstance().setConfiguration(configuration);
        UserConfigManager.getInstance().setAliveListener(listener);
        if (!CameraController.getInstance().openCamera(configuration == null ? null : configuration.getCameraConfig())) {
            CallbackManager.notifyError(ERROR_CAMERA, "无法打开相机");
            return;
        }
        CallbackManager.notifyStart();
        CallbackManager.notifyError(ERROR_UNAVAILABLE, "活体检测服务不可用");
    }
}
