// Stand-in for a part of the Chuanglan liveness-detection SDK, which no registry serves: the camera
// opens, and detection answers "service unavailable" (error 1001); no live face is ever reported.
package com.chuanglan.alivedetected.interfaces.impl;

import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.interfaces.IAliveDetectedListener;
import com.chuanglan.alivedetected.interfaces.IDetectedListener;
import com.chuanglan.alivedetected.interfaces.proxy.AliveDetectionProxy;
import com.chuanglan.alivedetected.interfaces.proxy.DetectionProxy;
import com.chuanglan.alivedetected.manager.UserConfigManager;

/**
 * Entry points behind the public api classes.
 */
public class DetectorEntry {
    private static final AliveDetector aliveDetector = new AliveDetector();
    private static final IdCardDetector idCardDetector = new IdCardDetector();
    private static final IdentityAuthDetector identityAuthDetector = new IdentityAuthDetector();

    public static AliveDetector getAliveDetector() {
        return aliveDetector;
    }

    public static IdCardDetector getIdCardDetector() {
        return idCardDetector;
    }

    public static IdentityAuthDetector getIdentityAuthDetector() {
        return identityAuthDetector;
    }

    public static class AliveDetector {
        private final AliveDetectionProxy proxy = new AliveDetectionProxy();

        public void startDetect(SdkConfiguration configuration, IAliveDetectedListener listener) {
            proxy.startDetection(configuration, listener);
        }
    }

    public static class IdCardDetector {
        private final DetectionProxy proxy = new DetectionProxy();

        /** biz names the card side. */
        public void detectIdCard(String biz, String token, byte[] imageData, IDetectedListener listener) {
            proxy.detect(biz, (String) null, imageData, listener);
        }

        public void detectIdCardByBytes(String biz, byte[] front, byte[] back, IDetectedListener listener) {
            proxy.detect(biz, front, back, listener);
        }
    }

    public static class IdentityAuthDetector {
        /** There is no identity service here: the check fails. */
        public void verifyIdentity(String name, String num, String authToken, IDetectedListener listener) {
            UserConfigManager.getInstance().setDetectedListener(listener);
            UserConfigManager.getInstance().notifyFailed(0, "身份核验服务不可用");
        }
    }
}
