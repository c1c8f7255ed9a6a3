// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.interfaces;

/**
 * Outcome of an ID card, image or identity check: data is the service's answer (JSON text).
 */
public interface IDetectedListener {
    void onSuccess(String data);

    void onFailed(int position, String failedMsg);
}
