// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.CSJSplashAd. The stand-in SDK
// never loads one; the type is here for the code that handles a loaded splash ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public abstract class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public abstract View getSplashView();

    public abstract void setSplashAdListener(SplashAdListener listener);

    public abstract MediationNativeManager getMediationManager();
}
