/*
 * Loads a KsAdSDK rewarded video and shows it through mediation. load requests one ad and keeps
 * the first one returned. From that ad it builds a single reward item, which every reward callback
 * at show time reuses. load also records the slot's muted state, which showAd turns into the video
 * sound setting. showAd registers the interaction listener just before showing, mapping playback
 * and reward events to mediation callbacks. It does nothing unless the ad exists and isAdEnable
 * returns true.
 */
package com.alveza.ad.adapter.ks;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.alveza.base.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 加载快手激励视频广告
 */
public class KsCustomerVideoAdapter extends MediationCustomRewardVideoLoader {
    private static final String TAG = "KsCustomerVideoAdapter";
    /**
     * Created in onRewardVideoAdLoad, and the same instance is passed to every reward-verify
     * callback.
     */
    private MediationRewardItem rewardItem;
    private KsRewardVideoAd rewardVideoAd;

    /**
     * Defaults to muted, and stays muted unless the slot says otherwise.
     */
    private boolean muted = true;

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

        KsScene scene = new KsScene.Builder(posId).adNum(1).build();

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "KS-ADN onError：激励视频⼴告请求失败 errorCode = " + errorCode + " errorMessage = " + errorMsg);
                callLoadFail(errorCode, errorMsg);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> adList) {
                LogUtil.i(TAG, "KS-ADN onRewardVideoAdLoad");
                if (adList != null && adList.size() > 0) {
                    // Only the first ad is kept; any further ads in the list are ignored.
                    rewardVideoAd = adList.get(0);
                    if (isClientBidding()) {
                        // A negative eCPM is clamped, so -3.0 is reported as a price of 0.0.
                        double ecpm = rewardVideoAd.getECPM();
                        if (ecpm < 0) {
                            ecpm = 0;
                        }
                        LogUtil.i(TAG, "KS-ADN ecpm:" + ecpm);
                        callLoadSuccess(ecpm);
                    } else {
                        callLoadSuccess();
                    }
                    // Amount and name come from adSlot, with 0 and null as fallbacks. Custom data
                    // is read from rewardVideoAd each time it is asked for, not when the item is
                    // built.
                    rewardItem = new MediationRewardItem() {
                        @Override
                        public float getAmount() {
                            if (adSlot != null) {
                                return adSlot.getRewardAmount();
                            }
                            return 0;
                        }

                        @Nullable
                        @Override
                        public Map<String, Object> getCustomData() {
                            return rewardVideoAd.getMediaExtraInfo();
                        }

                        @Nullable
                        @Override
                        public String getRewardName() {
                            if (adSlot != null) {
                                return adSlot.getRewardName();
                            }
                            return null;
                        }

                        @Override
                        public boolean rewardVerify() {
                            return true;
                        }
                    };
                } else {
                    // A null or empty list fails the load with code 40003.
                    callLoadFail(40003, "KS-ADN load ad data is empty!");
                }
            }

            @Override
            public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> adList) {
                LogUtil.i(TAG, "KS-ADN onRewardVideoResult: hasAd=" + (adList != null && !adList.isEmpty()));
            }
        });
        // Muted is true whenever adSlot or its mediation slot is null; otherwise it follows the
        // slot's own muted flag. The value is set after the request has been issued, and showAd
        // reads it.
        muted = adSlot == null || adSlot.getMediationAdSlot() == null || adSlot.getMediationAdSlot().isMuted();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        rewardVideoAd = null;
        // With both fields cleared, showAd fails its null check and shows nothing.
        rewardItem = null;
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
        // Bid results are forwarded to the base class unchanged.
        super.receiveBidResult(win, winnerPrice, loseReason, kvs);

    }

    @Override
    public void showAd(Activity activity) {
        // Showing is skipped when no ad was loaded, after destroy, or when the SDK reports the ad
        // as no longer enabled.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
            // The listener is attached at show time, so playback and reward events only reach
            // mediation for ads that were actually shown.
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    //广告点击回调
                    LogUtil.i(TAG, "激励视频⼴告点击");
                    callRewardVideoAdClick();
                }

                @Override
                public void onExtraRewardVerify(int extraRewardType) {
                    LogUtil.i(TAG, "激励视频⼴告额外获取激励");

                    //获得额外激励回调
                    callRewardVideoRewardVerify(rewardItem);
                }

                @Override
                public void onPageDismiss() {
                    LogUtil.i(TAG, "激励视频⼴告关闭");
                    //广告关闭回调
                    callRewardVideoAdClosed();
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                    LogUtil.i(TAG, "激励视频⼴告分阶段获取激励");
                    //获得激励回调
                    callRewardVideoRewardVerify(rewardItem);

                }

                @Override
                public void onRewardVerify() {
                    LogUtil.i(TAG, "激励视频⼴告获取激励");
                    //获得激励回调
                    callRewardVideoRewardVerify(rewardItem);
                }

                @Override
                public void onVideoPlayEnd() {
                    LogUtil.i(TAG, "激励视频⼴告播放完成");
                    //⼴告播放完毕回调
                    callRewardVideoComplete();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    LogUtil.i(TAG, "激励视频⼴告播放出错");
                    //⼴告播放出错回调
                    callRewardVideoError();
                }

                @Override
                public void onVideoPlayStart() {
                    LogUtil.i(TAG, "激励视频⼴告播放开始");
                    //⼴告开始播放回调
                    callRewardVideoAdShow();
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                    LogUtil.i(TAG, "激励视频⼴告点击跳过");
                    //⼴告点击跳过回调
                    callRewardVideoSkippedVideo();
                }
            });
            // Sound is the inverse of muted, and playback is fixed to portrait by
            // showLandscape(false).
            rewardVideoAd.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder()
                    // 设置激励视频播放时的声音开关
                    .videoSoundEnable(!muted)
                    .showLandscape(false)
                    .build());
        }
    }
}
