/*
 * Lets the caller pick a preview size from the given Camera.
 */
package com.chuanglan.alivedetected.interfaces;

import android.hardware.Camera;

//检测界面预览相机参数配置，返回所用的预览尺寸
public interface ICameraConfig {
    Camera.Size chooseSize(Camera camera);
}
