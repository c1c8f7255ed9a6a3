/*
 * Loads template feed ads from the KsAdSDK load manager and hands them to mediation wrapped as
 * KsFeedExpressAd. load goes ahead only for express rendering. A missing slot id, config or load
 * manager fails with code -1. Each non-null KsFeedAd becomes one wrapper. Under client bidding,
 * each wrapper gets its own eCPM, floored at zero, as its bidding price. All wrappers are then
 * reported together in one callLoadSuccess.
 */
package com.alveza.ad.adapter.ks;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.alveza.ad.selfRender.KsFeedExpressAd;
import com.alveza.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载快手模板信息流广告，数据包装为 KsFeedExpressAd
 */
public class KsCustomerNativeAdapter extends MediationCustomNativeLoader {

    private static final String TAG = "KsCustomerNativeAdapter";

    public boolean isClientBidding() {
        // 1 表示客户端竞价
        return getBiddingType() == 1;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        // Only express (template) rendering is handled. Other render types are reported as a
        // load failure.
        if (isExpressRender()) {
            //模板
            LogUtil.i(TAG, "模板");
            // Missing config or load manager reports callLoadFail and returns here.
            if (serviceConfig == null || serviceConfig.getADNNetworkSlotId() == null || KsAdSDK.getLoadManager() == null) {
                callLoadFail(-1, "slot id or load manager is null");
                return;
            }
            // The slot id must be a decimal number; Long.parseLong throws NumberFormatException
            // for any other text.
            long posId = Long.parseLong(serviceConfig.getADNNetworkSlotId());
            // Requests exactly one ad, sized to the width and height the slot accepts for images.
            KsScene scene = new KsScene.Builder(posId).width(adSlot.getImgAcceptedWidth()).height(adSlot.getImgAcceptedHeight()).adNum(1).build();
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // The network's own error code and message are passed through unchanged.
                    callLoadFail(code, msg);
                    LogUtil.e(TAG, "KS-ADN onError：" + "errorCode = " + code + " errorMessage = " + msg);
                }

                @Override
                public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                    LogUtil.i(TAG, "onFeedAdLoad");
                    List<MediationCustomNativeAd> nativeAds = new ArrayList<MediationCustomNativeAd>();
                    // A null or empty list logs and is reported as a load failure.
                    if (adList == null || adList.isEmpty()) {
                        LogUtil.i(TAG, "⼴告数据为空");
                        callLoadFail(-1, "ad list is empty");
                        return;
                    }
                    for (KsFeedAd ksFeedAd : adList) {
                        // Null entries are skipped rather than wrapped.
                        if (ksFeedAd == null) {
                            continue;
                        }
                        MediationCustomNativeAd nativeAd = new KsFeedExpressAd(context, ksFeedAd);
                        if (isClientBidding()) {
                            // The price is set per ad. For example, an ad reporting -5 gets a
                            // bidding price of 0.
                            double ecpm = ksFeedAd.getECPM();
                            if (ecpm < 0) {
                                ecpm = 0;
                            }
                            Log.i(TAG, "ecpm:" + ecpm);
                            nativeAd.setBiddingPrice(ecpm);
                        }
                        nativeAds.add(nativeAd);
                    }
                    // Success is reported once, after the loop, with the whole list.
                    callLoadSuccess(nativeAds);

                }
            });
        } else {
            callLoadFail(-1, "self render not supported");
        }
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> kvs) {
        // Bid results are forwarded to the base class unchanged.
        super.receiveBidResult(win, winnerPrice, loseReason, kvs);
    }
}
