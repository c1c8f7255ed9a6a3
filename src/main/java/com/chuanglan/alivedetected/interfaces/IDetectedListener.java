package com.chuanglan.alivedetected.interfaces;

/**
 * Outcome of an ID card, image or identity check: data is the service's answer (JSON text).
 */
public interface IDetectedListener {
    void onSuccess(String data);

    void onFailed(int position, String failedMsg);
}
