// Stand-in for the GDT (Tencent ads) SDK's com.qq.e.ads.rewardvideo.RewardVideoAD, which no
// registry serves. Ads are a plain stand-in: loadAD answers, on the main thread, that there is no
// ad (code 5004), and showAD has nothing to show.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(5004, "no ad")));
    }

    public void showAD(Activity activity) {
    }

    public int getECPM() {
        return -1;
    }
}
