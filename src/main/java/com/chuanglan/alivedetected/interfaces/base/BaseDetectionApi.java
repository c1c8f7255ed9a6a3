/*
 * Forwards each detect overload unchanged to the DetectionApi from getDetectionApi, fetched again
 * per call. One overload takes a base64 string plus bytes; the other takes left and right image
 * bytes.
 */
package com.chuanglan.alivedetected.interfaces.base;

import com.chuanglan.alivedetected.interfaces.DetectionApi;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;

public abstract class BaseDetectionApi {

    protected abstract DetectionApi getDetectionApi();

    public void detect(String cardSide, String base64Img,  byte[] imgBytes, IDetectedListener listener) {
        getDetectionApi().detect(cardSide, base64Img, imgBytes, listener);
    }

    public void detect(String cardSide, byte[] leftImgBytes, byte[] rightImgBytes, IDetectedListener listener) {
        getDetectionApi().detect(cardSide, leftImgBytes, rightImgBytes, listener);
    }
}
