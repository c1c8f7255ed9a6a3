package com.chuanglan.alivedetected.interfaces;

public interface DetectionApi {
    void detect(String cardSide, String base64Img, byte[] imgBytes, IDetectedListener listener);

    void detect(String cardSide, byte[] leftImgBytes, byte[] rightImgBytes, IDetectedListener listener);
}
