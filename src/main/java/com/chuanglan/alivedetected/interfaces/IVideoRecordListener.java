/*
 * Receives a finished recording's file path along with an IVideoUploadListener.
 */
package com.chuanglan.alivedetected.interfaces;

public interface IVideoRecordListener {
    void onRecordFinished(String videoPath, IVideoUploadListener videoUploadListener);
}
