// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.chuanglan.alivedetected.interfaces.ICameraConfig;
import com.chuanglan.sdk.tools.LogTool;

import java.io.IOException;

/**
 * The front camera and its preview on the holder set by setPreviewHolder.
 */
public class CameraController {
    private static final String TAG = "CameraController";
    private static final CameraController instance = new CameraController();
    private Camera camera;
    private SurfaceHolder previewHolder;

    public static CameraController getInstance() {
        return instance;
    }

    public synchronized void setPreviewHolder(SurfaceHolder holder) {
        this.previewHolder = holder;
        if (camera != null) startPreview();
    }

    /** Opens the front camera (or the first one); false when none can be opened. */
    public synchronized boolean openCamera(ICameraConfig cameraConfig) {
        if (camera != null) return true;
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
            if (camera == null) return false;
            if (cameraConfig != null) {
                Camera.Size size = cameraConfig.chooseSize(camera);
                if (size != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPreviewSize(size.width, size.height);
                    camera.setParameters(parameters);
                }
            }
            if (previewHolder != null) startPreview();
            return true;
        } catch (RuntimeException e) {
            LogTool.e(TAG, "open camera failed: " + e);
            camera = null;
            return false;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(previewHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogTool.e(TAG, "start preview failed: " + e);
        }
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
        }
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            try {
                camera.release();
            } catch (RuntimeException ignored) {
            }
            camera = null;
        }
    }

    /** Stops the preview and frees the camera. */
    public synchronized void release() {
        stopPreview();
        releaseCamera();
    }
}
