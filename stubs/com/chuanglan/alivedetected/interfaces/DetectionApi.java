// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.interfaces;

public interface DetectionApi {
    void detect(String cardSide, String base64Img, byte[] imgBytes, IDetectedListener listener);

    void detect(String cardSide, byte[] leftImgBytes, byte[] rightImgBytes, IDetectedListener listener);
}
