/*
 * Adapts SplashAD to the mediation splash loader. load fetches an ad without showing it, and
 * showAd later displays it in a container on the main thread. Listener callbacks forward click,
 * exposure and dismiss events to the matching mediation callbacks. splashAd is written on the
 * ThreadUtils worker, read in the listener and on the main thread, and cleared by onDestroy, after
 * which showAd does nothing.
 */
package com.alveza.ad.adapter.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.alveza.ad.Const;
import com.alveza.ad.utils.ThreadUtils;
import com.alveza.base.util.LogUtil;

public class GdtCustomerSplashAdapter extends MediationCustomSplashLoader {
    static final String TAG = "GdtCustomerSplashAdapter";

    /**
     * The field is volatile because it is set on the worker thread and read on the main thread in
     * showAd.
     */
    volatile SplashAD splashAd;

    /**
     * 是否为 Client Bidding 的广告
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        ThreadUtils.execute(() -> {
            splashAd = new SplashAD(context, serviceConfig.getADNNetworkSlotId(), new SplashADListener() {
                @Override
                public void onADClicked() {
                    LogUtil.i(TAG, "onADClicked");
                    callSplashAdClicked();
                }

                @Override
                public void onADDismissed() {
                    LogUtil.i(TAG, "onADDismissed");
                    callSplashAdDismiss();
                }

                @Override
                public void onADExposure() {
                    LogUtil.i(TAG, "onADExposure");
                    callSplashAdShow();
                }

                @Override
                public void onADLoaded(long expirationTimestamp) {
                    LogUtil.i(TAG, "onADLoaded");
                    // The ad must have more than one second left before it expires. For example,
                    // an expiry of 50000 with elapsedRealtime at 49500 leaves 500 ms, so the load
                    // fails with ERROR_NO_AD.
                    if (expirationTimestamp - SystemClock.elapsedRealtime() > 1000) {
                        if (isClientBidding()) {
                            // For client bidding, a negative eCPM is floored to 0, and the price
                            // is reported through callLoadSuccess(ecpm).
                            double ecpm = splashAd.getECPM();
                            if (ecpm < 0) {
                                ecpm = 0;
                            }
                            LogUtil.e(TAG, "ecpm:" + ecpm);
                            callLoadSuccess(ecpm);
                        } else {
                            callLoadSuccess();
                        }
                    } else {
                        callLoadFail(Const.ERROR_NO_AD, "ad has expired");
                    }
                }

                @Override
                public void onADPresent() {
                    LogUtil.i(TAG, "onADPresent");
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    LogUtil.i(TAG, "onADTick");
                }

                @Override
                public void onNoAD(AdError adError) {
                    if (adError != null) {
                        LogUtil.i(TAG, "onNoAD errorCode = " + adError.getErrorCode()
                                + " errorMessage = " + adError.getErrorMsg());
                        callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        // A null error still fails the load, using ERROR_NO_AD and the message "no
                        // ad".
                        callLoadFail(Const.ERROR_NO_AD, "no ad");
                    }
                }
            }, 3000);
            // The ad is only fetched here. It is displayed when the mediation layer calls showAd.
            splashAd.fetchAdOnly();
        });
    }


    @Override
    public void showAd(final ViewGroup container) {
        // The show work is posted to the main thread, and any existing views in the container are
        // removed before the splash is added.
        ThreadUtils.postToMainThread(() -> {
            // If onDestroy has already cleared the ad, or no container is given, nothing is shown.
            if (splashAd != null && container != null) {
                container.removeAllViews();
                splashAd.showAd(container);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        // Clearing the reference turns any later showAd call into a no-op.
        splashAd = null;
    }

    @Override
    public void onPause() {
        // Pause and resume only call the base class and log; the SplashAD instance is not
        // notified.
        super.onPause();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
    }
}
