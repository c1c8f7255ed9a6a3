/*
 * Holds the process-wide SdkConfiguration and listeners, reached through getInstance().
 * CallbackManager reads the alive listener from here on every notification. The detection listener
 * is one-shot: notifyFailed and the one-argument notifySuccess call it and then drop it, so a
 * later result needs setDetectedListener again. notifySuccess(data, false) keeps it. The fields
 * are plain, with no locking around them.
 */
package com.chuanglan.alivedetected.manager;

import com.chuanglan.alivedetected.entity.DetectionParams;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.IVideoRecordListener;
import com.chuanglan.alivedetected.interfaces.params.DetectionParamsBuilder;
import com.chuanglan.sdk.tools.LogTool;

//管理用户配置信息的类
public class UserConfigManager {

    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed object. The
     * second null check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    private static volatile UserConfigManager instance;

    private SdkConfiguration configuration;

    private IAliveDetectedListener aliveListener;

    private IDetectedListener detectedListener;

    private IVideoRecordListener videoRecordListener;

    private UserConfigManager() {
    }

    public static UserConfigManager getInstance() {
        if (instance == null) {
            synchronized (UserConfigManager.class) {
                if (instance == null) {
                    instance = new UserConfigManager();
                }
            }
        }
        return instance;
    }

    private void clearDetectedListener() {
        if (detectedListener != null) {
            detectedListener = null;
        }
    }

    public SdkConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * The listener is cleared after the call, so a second notifyFailed or notifySuccess reaches
     * nobody until a new listener is set.
     */
    public void notifyFailed(int position, String failedMsg) {
        if (detectedListener != null) {
            detectedListener.onFailed(position, failedMsg);
        }
        clearDetectedListener();
    }


    //设置相关配置信息
    public void setConfiguration(SdkConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setAliveListener(IAliveDetectedListener aliveListener) {
        this.aliveListener = aliveListener;
    }

    public void setDetectedListener(IDetectedListener detectedListener) {
        // A null listener is logged as an error but still stored, which drops any earlier
        // listener.
        if (detectedListener == null) {
            LogTool.e("UserConfigManager", "mIdCardDetectedListener is null, please set IDetectedListener before call IdCardApi!");
        }
        this.detectedListener = detectedListener;
    }

    public void setVideoRecordListener(IVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    //成功回调，回调后清除监听
    public void notifySuccess(String data) {
        notifySuccess(data, true);
    }

    //成功回调，isReset为true时清除监听
    public void notifySuccess(String data, boolean isReset) {
        if (detectedListener != null) {
            detectedListener.onSuccess(data);
        }
        if (isReset) {
            clearDetectedListener();
        }
    }

    public IAliveDetectedListener getAliveListener() {
        return aliveListener;
    }

    /**
     * Builds from whatever configuration is current, which is null if setConfiguration has not
     * been called.
     */
    public DetectionParams createParams() {
        return new DetectionParamsBuilder().build(configuration);
    }

    public IVideoRecordListener getVideoRecordListener() {
        return videoRecordListener;
    }

    /**
     * After this, CallbackManager's notify methods find no listener and only perform their side
     * effects.
     */
    public void clearAliveListener() {
        aliveListener = null;
    }


}
