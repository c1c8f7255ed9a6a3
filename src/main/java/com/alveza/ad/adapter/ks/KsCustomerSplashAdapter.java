/*
 * Loads a KsAdSDK splash screen ad for mediation and shows it by placing its view into the
 * container passed to showAd. As soon as the ad arrives, the load callback reports success, with
 * the eCPM floored at zero under client bidding. It then builds the ad view with an interaction
 * listener that maps show start, click, skip, end and show error to splash callbacks. The
 * splashScreenAd and view fields link the load callback to showAd. onDestroy clears both, so
 * showAd after destroy does nothing.
 */
package com.alveza.ad.adapter.ks;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.alveza.base.util.LogUtil;

/**
 * 加载快手开屏广告
 */
public class KsCustomerSplashAdapter extends MediationCustomSplashLoader {
    private static final String TAG = "KsCustomerSplashAdapter";

    /**
     * Set in onSplashScreenAdLoad and cleared in onDestroy.
     */
    private KsSplashScreenAd splashScreenAd;
    /**
     * Created only after the load callback has reported success; showAd does nothing while it is
     * null.
     */
    private View view;

    public boolean isClientBidding() {
        // 1 表示客户端竞价
        return getBiddingType() == 1;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        // Fails with code -1 if the config, its slot id or the load manager is missing.
        if (serviceConfig == null || serviceConfig.getADNNetworkSlotId() == null || KsAdSDK.getLoadManager() == null) {
            callLoadFail(-1, "KS-ADN load fail");
            return;
        }

        // The slot id must be numeric, or Long.parseLong throws NumberFormatException.
        long posId = Long.parseLong(serviceConfig.getADNNetworkSlotId());
        // Requests a single splash ad; no size is given in the scene.
        KsScene scene = new KsScene.Builder(posId)
                .adNum(1)
                .build();

        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "KS-ADN onError：开屏⼴告请求失败 errorCode = " + errorCode + " errorMessage = " + errorMsg);
                callLoadFail(errorCode, errorMsg);
            }

            // The count of returned ads is only logged; success or failure comes from the other
            // callbacks.
            @Override
            public void onRequestResult(int adNumber) {
                LogUtil.i(TAG, " KS-ADN onRequestResult: adNumber = " + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd splashScreenAd) {
                LogUtil.i(TAG, "KS-ADN onSplashScreenAdLoad");
                KsCustomerSplashAdapter.this.splashScreenAd = splashScreenAd;
                if (isClientBidding()) {
                    // Negative prices are clamped, so -2.0 is reported as 0.0.
                    double ecpm = KsCustomerSplashAdapter.this.splashScreenAd.getECPM();
                    if (ecpm < 0) {
                        ecpm = 0;
                    }
                    LogUtil.e(TAG, "KS-ADN ecpm:" + ecpm);
                    callLoadSuccess(ecpm);
                } else {
                    callLoadSuccess();
                }
                // The view is built after success is reported, using the load context and a
                // listener that turns SDK display events into mediation splash callbacks.
                KsCustomerSplashAdapter.this.view = splashScreenAd.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.i(TAG, " KS-ADN onAdClicked");
                        //⼴告点击回调
                        callSplashAdClicked();
                    }

                    @Override
                    public void onAdShowEnd() {
                        LogUtil.i(TAG, " KS-ADN onAdShowEnd");
                        callSplashAdDismiss();
                    }

                    // Show errors are logged and reported to mediation as a dismiss.
                    @Override
                    public void onAdShowError(int errorCode, String errorMsg) {
                        LogUtil.e(TAG, " KS-ADN onAdShowError errorCode = " + errorCode + " errorMessage = " + errorMsg);
                        callSplashAdDismiss();
                    }

                    @Override
                    public void onAdShowStart() {
                        LogUtil.i(TAG, " KS-ADN onAdShowStart");
                        //⼴告展示成功回调
                        callSplashAdShow();
                    }

                    // Download-tip dialog events are ignored on purpose and not forwarded.
                    @Override
                    public void onDownloadTipsDialogCancel() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onSkippedAd() {
                        LogUtil.i(TAG, " KS-ADN onSkippedAd");
                        //⼴告跳过回调
                        callSplashAdSkip();
                    }
                });

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        splashScreenAd = null;
        // Dropping the view means a later showAd call adds nothing to its container.
        view = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void showAd(ViewGroup container) {
        //将广告内容视图展示在⼴告内容容器内
        if (view != null) {
            // A view can have only one parent, and adding one that already has a parent throws
            // IllegalStateException. So it is first detached from wherever it was shown before.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            if (container != null) {
                // The container is emptied so the ad view is its only child.
                container.removeAllViews();
                container.addView(view);
            }
        }
    }
}
