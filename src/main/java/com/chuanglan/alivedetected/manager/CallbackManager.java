/*
 * Turns detection events into calls on the IAliveDetectedListener held by UserConfigManager. Each
 * notify method reads the listener at call time and runs any synchronous side effect first, then
 * posts the listener call through MainHandler. If no listener is set, the side effects still
 * happen and the event is dropped. notifyError, notifyFinish and notifyRetry release the
 * CameraController before posting, and notifyStart starts the DetectorController first. The
 * private dispatch helpers are the bodies of the posted lambdas.
 */
package com.chuanglan.alivedetected.manager;

import com.chuanglan.alivedetected.core.DetectorController;
import com.chuanglan.alivedetected.camera.CameraController;
import com.chuanglan.alivedetected.entity.OnlineAliveBean;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.sdk.async.MainHandler;
import com.chuanglan.sdk.tools.LogTool;

import java.util.List;

//管理相关接口的回调类
public class CallbackManager {

    //活体检测超时回调
    public static void notifyTimeout() {
        // The listener is read into a local and bound into the posted call, so that call still
        // reaches it even if clearAliveListener runs before the post executes.
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(aliveListener::onTimeout);
        }
    }

    //活体检测进度回调
    public static void notifyProgress(final int progress) {
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(() -> dispatchProgress(aliveListener, progress));
        }
    }

    /**
     * This, like the other dispatch helpers, runs inside the posted lambda, so it sees the
     * listener captured when notify was called, not the current one.
     */
    private static void dispatchProgress(IAliveDetectedListener aliveListener, int progress) {
        aliveListener.onProgress(progress);
    }


    private static void dispatchWarning(IAliveDetectedListener aliveListener, String message) {
        aliveListener.onWarning(message);
    }

    private static void dispatchError(IAliveDetectedListener aliveListener, String errCode, String errMsg) {

        aliveListener.onError(errCode, errMsg);
    }

    private static void dispatchResult(IAliveDetectedListener aliveListener, List<OnlineAliveBean> results) {
        aliveListener.onResult(results);
    }

    private static void dispatchFaceDetected(IAliveDetectedListener aliveListener, boolean result) {
        aliveListener.onFaceDetected(result);
    }


    public static void notifyWarning(final String warning) {
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(() -> dispatchWarning(aliveListener, warning));
        }
    }

    //错误回调处理
    public static void notifyError(final String errCode, final String errMsg) {
        // The error is logged and the camera released even when no listener is registered.
        LogTool.e("CallbackManager", "errCode: " + errCode + ",errMsg: " + errMsg);
        // release() runs on the calling thread before onError is posted.
        CameraController.getInstance().release();
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(() -> dispatchError(aliveListener, errCode, errMsg));
        }
    }

    //在线活体检测结果回调
    public static void notifyResult(final List<OnlineAliveBean> results) {
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(() -> dispatchResult(aliveListener, results));
        }

    }


    //人脸检测结果回调
    public static void notifyFaceDetected(final boolean result) {
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(() -> dispatchFaceDetected(aliveListener, result));
        }
    }

    //检测开始时的回调
    public static void notifyStart() {
        // The detector is started before onStart is posted, whether or not a listener exists.
        DetectorController.getInstance().start();
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(aliveListener::onStart);
        }
    }

    //检测结束时的回调
    public static void notifyFinish() {
        // As in notifyError, the camera is released before posting, with or without a listener.
        CameraController.getInstance().release();
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(aliveListener::onFinish);
        }
    }

    /**
     * Unlike notifyFinish, notifyError and notifyRetry, this leaves the camera untouched.
     */
    public static void notifyCancel() {
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(aliveListener::onCancel);
        }
    }

    /**
     * Releases the camera on the calling thread before onRetry is posted, even with no listener
     * set.
     */
    public static void notifyRetry() {
        CameraController.getInstance().release();
        IAliveDetectedListener aliveListener = UserConfigManager.getInstance().getAliveListener();
        if (aliveListener != null) {
            MainHandler.post(aliveListener::onRetry);
        }
    }
}
