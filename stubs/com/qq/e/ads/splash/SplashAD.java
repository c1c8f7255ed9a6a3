// Stand-in for the GDT (Tencent ads) SDK's com.qq.e.ads.splash.SplashAD, which no registry serves.
// Ads are a plain stand-in: fetchAdOnly answers, on the main thread, that there is no ad (code
// 5004), and showAd has nothing to show.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "no ad")));
    }

    public void showAd(ViewGroup container) {
    }

    public int getECPM() {
        return -1;
    }
}
