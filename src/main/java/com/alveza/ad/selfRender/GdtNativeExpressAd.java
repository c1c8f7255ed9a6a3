/*
 * Wraps one GDT express native ad view so the mediation layer can show, render and destroy it. The
 * view is handed out as the express view and is rendered and destroyed on request.
 */
package com.alveza.ad.selfRender;

import android.view.View;

import com.alveza.base.util.LogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * Wraps one GDT template (express) native ad view for the mediation layer. The adapter's
 * listener forwards click, show and render results to it.
 */
public class GdtNativeExpressAd extends MediationCustomNativeAd {
    private static final String TAG = GdtNativeExpressAd.class.getSimpleName();
    private final NativeExpressADView adView;
    private final AdSlot adSlot;

    public GdtNativeExpressAd(NativeExpressADView adView, AdSlot adSlot) {
        this.adView = adView;
        this.adSlot = adSlot;
    }

    @Override
    public View getExpressView() {
        return adView;
    }

    /**
     * Starts rendering the wrapped view. With no view it only logs an error, so no render result
     * follows.
     */
    @Override
    public void render() {
        if (adView == null) {
            LogUtil.e(TAG, "adView is null");
            return;
        }
        adView.render();
    }

    /**
     * The mediation base class is torn down first, then the GDT view is released if there is one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) adView.destroy();
        LogUtil.i(TAG, "onDestroy");
    }

    /**
     * Always true, so the mediation layer treats this ad as supporting dislike.
     */
    @Override
    public boolean hasDislike() {
        return true;
    }
}
