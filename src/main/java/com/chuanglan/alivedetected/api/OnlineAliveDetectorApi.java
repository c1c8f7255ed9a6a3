/*
 * A singleton facade for online liveness detection. Callers hand the camera preview surface to
 * CameraController, start detection through the detector from DetectorEntry with a configuration
 * and a listener, and may register a video listener in UserConfigManager. finishDetect and the
 * deprecated release both tear down detector state and the camera; finishDetect also stores an
 * auth token in the current configuration.
 */
package com.chuanglan.alivedetected.api;

import android.view.SurfaceHolder;

import com.chuanglan.alivedetected.camera.CameraController;
import com.chuanglan.alivedetected.core.DetectorController;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.helper.DetectorResetHelper;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.IVideoRecordListener;
import com.chuanglan.alivedetected.interfaces.impl.DetectorEntry;
import com.chuanglan.alivedetected.manager.UserConfigManager;

/**
 * 描述: 在线检测,SDK对外接口
 */
public class OnlineAliveDetectorApi {

    private static volatile OnlineAliveDetectorApi instance;

    private OnlineAliveDetectorApi() {
    }

    public static OnlineAliveDetectorApi getInstance() {
        if (instance == null) {
            synchronized (OnlineAliveDetectorApi.class) {
                if (instance == null) {
                    instance = new OnlineAliveDetectorApi();
                }
            }
        }
        return instance;
    }

    /**
     * 释放检测器、相机等一系列资源
     */
    private void releaseResources() {
        // Order: detector reset state is cleared first, then the camera preview is stopped before
        // the camera is released, then detection is stopped before the detector itself is
        // released.
        DetectorResetHelper.reset();
        CameraController.getInstance().stopPreview();
        CameraController.getInstance().releaseCamera();
        DetectorController.getInstance().stopDetect();
        DetectorController.getInstance().release();
    }

    @Deprecated
    public void release() {
        releaseResources();
    }

    /**
     * 设置相机预览界面Holder
     * 将{@link SurfaceHolder}传入{@link CameraController}
     *
     * @param previewHolder 相机预览界面Holder
     */
    public void setPreviewHolder(SurfaceHolder previewHolder) {
        CameraController.getInstance().setPreviewHolder(previewHolder);
    }


    /**
     * 启动在线活体检测SDK
     *
     * @param sdkConfiguration 检测流程相关配置
     * @param aliveDetectedListener 检测监听器
     */
    public void startDetect(final SdkConfiguration sdkConfiguration, IAliveDetectedListener aliveDetectedListener) {
        DetectorEntry.getAliveDetector().startDetect(sdkConfiguration, aliveDetectedListener);

    }

    public void setVideoRecordListener(IVideoRecordListener listener) {
        UserConfigManager.getInstance().setVideoRecordListener(listener);
    }

    public void finishDetect(String authToken) {
        releaseResources();
        // Runs after teardown. When no configuration is held the token is dropped, and any
        // exception is only printed, so the caller is not told of it.
        try {
            SdkConfiguration configuration = UserConfigManager.getInstance().getConfiguration();
            if (configuration != null) {
                configuration.setAuthToken(authToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
