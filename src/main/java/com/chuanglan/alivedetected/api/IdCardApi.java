/*
 * A singleton entry point for ID card checks: both methods pass their arguments unchanged to the
 * detector from DetectorEntry, and the results arrive through the given listener.
 */
package com.chuanglan.alivedetected.api;

import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.impl.DetectorEntry;

/**
 * 描述: 验证二代证API
 */
public class IdCardApi {

    /**
     * volatile, together with the double check in getInstance(), lets callers skip the lock once
     * the instance exists, while two threads racing at first use still get the same object.
     */
    private static volatile IdCardApi instance;

    private IdCardApi() {
    }

    public static IdCardApi getInstance() {
        if (instance == null) {
            synchronized (IdCardApi.class) {
                if (instance == null) {
                    instance = new IdCardApi();
                }
            }
        }
        return instance;
    }

    /**
     * 二代证OCR鉴权接口
     *
     * @param idCardListener 验证监听器
     */
    public void detectIdCard(String biz, String token, byte[] imageData, IDetectedListener idCardListener) {
        DetectorEntry.getIdCardDetector().detectIdCard(biz, token, imageData, idCardListener);
    }

    /**
     * Takes the front and back images as separate byte arrays instead of one image plus a token.
     */
    public void detectIdCardByBytes(String biz,byte[] frontFileByteData,byte[] backFileByteData, IDetectedListener idCardListener) {
        DetectorEntry.getIdCardDetector().detectIdCardByBytes(biz,frontFileByteData, backFileByteData, idCardListener);
    }
}
