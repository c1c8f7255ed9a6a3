/*
 * A singleton entry point that passes a name, a number and an auth token to the identity detector
 * from DetectorEntry, with the outcome reported to the listener.
 */
package com.chuanglan.alivedetected.api;

import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.impl.DetectorEntry;

public class IdentityAuthApi {

    private static volatile IdentityAuthApi instance;

    private IdentityAuthApi() {
    }

    public static IdentityAuthApi getInstance() {
        if (instance == null) {
            // The lock is IdCardApi's class object, so first-time creation here waits on the same
            // lock as IdCardApi.getInstance().
            synchronized (IdCardApi.class) {
                if (instance == null) {
                    instance = new IdentityAuthApi();
                }
            }
        }
        return instance;
    }

    /**
     * 身份鉴权接口
     *
     * @param identityAuthListener 监听器
     */
    public void verifyIdentity(String name, String num, String authToken, IDetectedListener identityAuthListener) {
        DetectorEntry.getIdentityAuthDetector().verifyIdentity(name, num, authToken, identityAuthListener);
    }
}
