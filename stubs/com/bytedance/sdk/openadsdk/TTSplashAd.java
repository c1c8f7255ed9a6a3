// Stand-in for the Pangle (CSJ) ad SDK's older com.bytedance.sdk.openadsdk.TTSplashAd. The
// stand-in SDK never loads one.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public abstract class TTSplashAd {
    public abstract View getSplashView();
}
