/*
 * Loads template-rendered native ads from NativeExpressAD for the mediation layer and wraps each
 * returned view in a GdtNativeExpressAd. load requests one ad on the ThreadUtils worker. The
 * listener keys each NativeExpressADView to its wrapper, so click, exposure, render and close
 * events reach the right wrapper. For client-bidding slots, the view's eCPM, floored at zero,
 * becomes the wrapper's bidding price.
 */
package com.alveza.ad.adapter.gdt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.alveza.ad.Const;
import com.alveza.ad.selfRender.GdtNativeExpressAd;
import com.alveza.ad.utils.ThreadUtils;
import com.alveza.base.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GdtCustomerNativeAdapter extends MediationCustomNativeLoader {
    static final String TAG = "GdtCustomerNativeAdapter";

    /**
     * This field is static, so it is shared by every adapter instance, and each onADLoaded
     * replaces it with the latest list.
     */
    static List<NativeExpressADView> nativeExpressAdViews;

    /**
     * 是否为 Client Bidding 的广告
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        // Loading runs through ThreadUtils.execute. When isExpressRender() is false, nothing is
        // requested and the load is reported as failed.
        ThreadUtils.execute(() -> {
            if (isExpressRender()) {
                LogUtil.i(TAG, "模板");
                // The size comes from buildAdSize, and the slot id is the network slot configured
                // in the mediation service config.
                NativeExpressAD mADManager = new NativeExpressAD(context, buildAdSize(adSlot), serviceConfig.getADNNetworkSlotId(),
                        new NativeExpressAD.NativeExpressADListener() {
                            // The map is created once per load call, inside that call's listener.
                            // It lets later SDK events find the wrapper built in onADLoaded.
                            private Map nativeAdMap = new HashMap<NativeExpressADView, GdtNativeExpressAd>();

                            @Override
                            public void onADClicked(NativeExpressADView adView) {
                                LogUtil.i(TAG, "onADClicked");
                                // Events for a view with no entry are ignored, for example one
                                // already removed in onADClosed.
                                GdtNativeExpressAd ad = (GdtNativeExpressAd) nativeAdMap.get(adView);
                                if (ad != null) {
                                    ad.callAdClick();
                                }
                            }

                            @Override
                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                LogUtil.i(TAG, "onADClosed");
                                GdtNativeExpressAd ad = (GdtNativeExpressAd) nativeAdMap.get(nativeExpressADView);
                                if (ad != null) {
                                    ad.onDestroy();
                                }
                                // The entry is dropped after destroying the wrapper, so any later
                                // events for this view find nothing and are ignored.
                                nativeAdMap.remove(nativeExpressADView);
                            }

                            @Override
                            public void onADExposure(NativeExpressADView adView) {
                                LogUtil.i(TAG, "onADExposure");
                                GdtNativeExpressAd ad = (GdtNativeExpressAd) nativeAdMap.get(adView);
                                if (ad != null) {
                                    ad.callAdShow();
                                }
                            }

                            @Override
                            public void onADLeftApplication(NativeExpressADView adView) {
                                LogUtil.i(TAG, "onADLeftApplication");
                            }

                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                                List<MediationCustomNativeAd> ads = new ArrayList<>();
                                nativeExpressAdViews = list;
                                // Every returned view gets its own wrapper, and all of them are
                                // reported together in one callLoadSuccess. An empty list is
                                // reported as a success with no ads.
                                for (NativeExpressADView adView : list) {
                                    GdtNativeExpressAd ad = new GdtNativeExpressAd(adView, adSlot);
                                    if (isClientBidding()) {
                                        double ecpm = adView.getECPM();
                                        // Negative eCPM is floored: a view reporting -1 is bid at
                                        // 0.
                                        if (ecpm < 0) {
                                            ecpm = 0;
                                        }
                                        LogUtil.i(TAG, "ecpm:" + ecpm);
                                        ad.setBiddingPrice(ecpm);
                                    }

                                    // The wrapper is registered before callLoadSuccess, so render
                                    // and exposure events that arrive afterwards can find it.
                                    nativeAdMap.put(adView, ad);
                                    ads.add(ad);
                                }
                                callLoadSuccess(ads);
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                // A null error still fails the load, using ERROR_NO_AD (40000) and
                                // the message "no ad".
                                if (adError != null) {
                                    LogUtil.i(TAG, "onNoAD errorCode = " + adError.getErrorCode()
                                            + " errorMessage = " + adError.getErrorMsg());
                                    callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                                } else {
                                    callLoadFail(Const.ERROR_NO_AD, "no ad");
                                }
                            }

                            @Override
                            public void onRenderFail(NativeExpressADView adView) {
                                LogUtil.i(TAG, "onRenderFail");
                                GdtNativeExpressAd ad = (GdtNativeExpressAd) nativeAdMap.get(adView);
                                if (ad != null) {
                                    // The adapter's own ERROR_RENDER_FAIL code (40003) is passed
                                    // on, because the SDK callback carries no error details.
                                    ad.callRenderFail(adView, Const.ERROR_RENDER_FAIL, "render fail");
                                }
                            }

                            @Override
                            public void onRenderSuccess(NativeExpressADView adView) {
                                LogUtil.i(TAG, "onRenderSuccess");
                                GdtNativeExpressAd ad = (GdtNativeExpressAd) nativeAdMap.get(adView);
                                if (ad != null) {
                                    // The rendered size is reported as -1 by -2, the same
                                    // full-width, auto-height pair used in buildAdSize.
                                    ad.callRenderSuccess(-1, -2);
                                }
                            }
                        });
                // The argument 1 asks for a single ad, so onADLoaded normally receives a
                // one-element list.
                mADManager.loadAD(1);
            } else {
                callLoadFail(Const.ERROR_NO_AD, "self render not supported");
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winPrice, int loseReason, Map<String, Object> extraOptions) {
        // This only delegates to the base class; no bid result is forwarded to the ad itself.
        super.receiveBidResult(win, winPrice, loseReason, extraOptions);
    }

    private ADSize buildAdSize(AdSlot adSlot) {
        // -1: full width, -2: auto height
        ADSize size = new ADSize(-1, -2);
        // A positive accepted width replaces full width while the height stays automatic: 360
        // gives ADSize(360, -2), and 0 keeps (-1, -2).
        if (adSlot.getImgAcceptedWidth() > 0) {
            size = new ADSize(adSlot.getImgAcceptedWidth(), -2);
        }
        return size;
    }
}
