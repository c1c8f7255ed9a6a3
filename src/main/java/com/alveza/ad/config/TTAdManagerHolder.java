package com.alveza.ad.config;

import com.alveza.ad.AdApplicationLike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * Access to the ad SDK's manager, and the privacy answers the SDK is given: it may not read
 * location, phone state, Wi-Fi state or external storage.
 */
public class TTAdManagerHolder {
    private static final TTCustomController CUSTOM_CONTROLLER = new TTCustomController() {
        @Override
        public boolean isCanUseLocation() {
            return false;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return false;
        }

        @Override
        public boolean isCanUseWifiState() {
            return false;
        }

        @Override
        public boolean isCanUseWriteExternal() {
            return false;
        }
    };

    /** The SDK's manager; AdApplicationLike.initSdk must have run first. */
    public static TTAdManager get() {
        if (!AdApplicationLike.getSdkInitialized()) {
            throw new IllegalStateException("AdApplicationLike.initSdk must be called before TTAdManagerHolder.get");
        }
        return TTAdSdk.getAdManager();
    }

    public static TTAdManager getAdManager() {
        return get();
    }

    public static TTCustomController getCustomController() {
        return CUSTOM_CONTROLLER;
    }
}
