/*
 * Gets a start signal, then preview frames as NV21 byte arrays.
 */
package com.chuanglan.alivedetected.interfaces;

public interface FrameListener {

    void onStart();


    void onFrame(byte[] nv21);
}
