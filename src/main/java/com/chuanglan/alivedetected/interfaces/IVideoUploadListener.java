package com.chuanglan.alivedetected.interfaces;

/**
 * Told whether the recorded detection video was uploaded.
 */
public interface IVideoUploadListener {
    void onUploadResult(boolean success, String message);
}
