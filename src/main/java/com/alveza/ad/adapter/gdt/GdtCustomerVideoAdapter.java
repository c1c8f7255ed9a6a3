/*
 * Bridges a rewarded video from the RewardVideoAD SDK into the mediation custom reward loader.
 * load builds the SDK ad on a ThreadUtils background task, and each SDK listener callback is
 * forwarded to the matching mediation call method. The ad object lives in the volatile
 * rewardVideoAd field. The load task writes it, showAd reads it on the main thread, and onDestroy
 * clears it, so a show requested after destroy does nothing. Under client bidding, the load
 * success carries the ad's eCPM, floored at zero.
 */
package com.alveza.ad.adapter.gdt;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.alveza.ad.Const;
import com.alveza.ad.utils.ThreadUtils;
import com.alveza.base.util.LogUtil;

import java.util.Map;

/**
 * 加载广点通激励视频广告
 */
public class GdtCustomerVideoAdapter extends MediationCustomRewardVideoLoader {
    static final String TAG = "GdtCustomerVideoAdapter";

    /**
     * Volatile because it is written on the ThreadUtils worker in load and read on the main thread
     * in showAd and in the listener callbacks.
     */
    volatile RewardVideoAD rewardVideoAd;

    /**
     * Chooses whether onADLoad reports success with a bid price or without one.
     */
    public boolean isClientBidding() {
        // 1 表示客户端竞价
        return getBiddingType() == 1;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        // load returns right away. The ad request starts on the worker, and every result reaches
        // mediation only through the listener below.
        ThreadUtils.execute(() -> {
            // The field is assigned before loadAD is called, so onADLoad can read the eCPM from
            // it.
            rewardVideoAd = new RewardVideoAD(context, serviceConfig.getADNNetworkSlotId(), new RewardVideoADListener() {
                @Override
                public void onADClick() {
                    LogUtil.i(TAG, "onADClick");
                    callRewardVideoAdClick();
                }

                @Override
                public void onADClose() {
                    LogUtil.i(TAG, "onADClose");
                    callRewardVideoAdClosed();
                }

                // Exposure is only logged; mediation learns of the show from onADShow.
                @Override
                public void onADExpose() {
                    LogUtil.i(TAG, "onADExpose");
                }

                @Override
                public void onADLoad() {
                    LogUtil.i(TAG, "onADLoad");
                    if (isClientBidding()) {
                        // A negative eCPM is clamped, so -1.0 is passed to callLoadSuccess as 0.0.
                        double ecpm = rewardVideoAd.getECPM();
                        if (ecpm < 0) {
                            ecpm = 0;
                        }
                        LogUtil.i(TAG, "KS-ADN ecpm:" + ecpm);
                        callLoadSuccess(ecpm);
                    } else {
                        callLoadSuccess();
                    }
                }

                @Override
                public void onADShow() {
                    LogUtil.i(TAG, "onADShow");
                    callRewardVideoAdShow();
                }

                @Override
                public void onError(AdError adError) {
                    // A null error still fails the load, using Const.ERROR_NO_AD and the message
                    // "no ad".
                    if (adError != null) {
                        LogUtil.i(TAG, "onNoAD errorCode = " + adError.getErrorCode() + " errorMessage = " + adError.getErrorMsg());
                        callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        callLoadFail(Const.ERROR_NO_AD, "no ad");
                    }
                }

                @Override
                public void onReward(Map<String, Object> info) {
                    LogUtil.i(TAG, "onReward");
                    // A new reward item is built for each reward event. Amount and name come from
                    // adSlot, falling back to 0 and an empty string. Custom data is the SDK's info
                    // map, and verification always reports true.
                    callRewardVideoRewardVerify(new MediationRewardItem() {
                        @Override
                        public float getAmount() {
                            if (adSlot != null) {
                                return adSlot.getRewardAmount();
                            }
                            return 0;
                        }

                        @Override
                        public Map<String, Object> getCustomData() {
                            return info;
                        }

                        @Override
                        public String getRewardName() {
                            if (adSlot != null) {
                                return adSlot.getRewardName();
                            }
                            return "";
                        }

                        @Override
                        public boolean rewardVerify() {
                            return true;
                        }
                    });
                }

                @Override
                public void onVideoCached() {
                    LogUtil.i(TAG, "onVideoCached");
                    callAdVideoCache();
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.i(TAG, "onVideoComplete");
                    callRewardVideoComplete();
                }
            }, !adSlot.getMediationAdSlot().isMuted());
            rewardVideoAd.loadAD();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        // Once cleared, a later showAd finds null and skips showing.
        rewardVideoAd = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> kvs) {
        // Bid results are passed to the base class with no extra handling.
        super.receiveBidResult(win, winnerPrice, loseReason, kvs);

    }

    @Override
    public void showAd(Activity activity) {
        LogUtil.i(TAG, "自定义的showAd");
        // The null check runs inside the posted task, so it sees the field as it is when the main
        // thread runs the task.
        ThreadUtils.postToMainThread(()->{
            if (rewardVideoAd != null) {

                rewardVideoAd.showAD(activity);
            }
        });
    }
}
