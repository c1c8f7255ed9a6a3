/*
 * A test screen that loads and shows a rewarded video ad through the ad SDK. Tapping the test view
 * creates an ad native object. It then builds an ad slot with a fixed code id and per-network
 * extra data, and requests a rewarded video. Once the ad is cached it is stored and shown at once.
 * Playback, reward and error callbacks report as toasts, and reward details are also logged.
 * onDestroy releases the stored ad's mediation manager and drops the ad native reference.
 */
package com.alveza.sixapp.ad;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.ad.config.TTAdManagerHolder;
import com.alveza.ad.model.RewardBundleModel;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

public class TestVideoAdActivity extends ToolBarCommonActivity {
    /**
     * Recreated on every tap of the test view and cleared in onDestroy.
     */
    private TTAdNative adNative;
    /**
     * Set only when an ad is cached; showRewardVideo and onDestroy read it.
     */
    TTRewardVideoAd rewardVideoAd;

    private void showToast(String msg) {
        ToastUtils.toastMessage(this, msg);
    }


    /**
     * Needs rewardVideoAd already set; the listener is attached before showing so every playback
     * callback reaches it.
     */
    final void showRewardVideo() {
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                showToast("广告展示");
            }

            @Override
            public void onAdVideoBarClick() {
                showToast("广告的下载bar点击回调");
            }

            @Override
            public void onAdClose() {
                showToast("广告被跳过");
            }

            @Override
            public void onVideoComplete() {
                showToast("视频播放完成");
            }

            @Override
            public void onVideoError() {
                showToast("视频播放失败");
            }

            @Override
            public void onSkippedVideo() {
                showToast("广告被跳过");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // Reward name, amount, proposed percentage and error details are all read from the
                // extra bundle, not from the callback arguments.
                RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
                LogUtil.e(TAG, "Callback --> " +
                        "rewardVideoAd has onRewardArrived " +
                        "\n奖励是否有效：" + isRewardValid +
                        "\n奖励类型：" + rewardType +
                        "\n奖励名称：" + rewardBundleModel.getRewardName() +
                        "\n奖励数量：" + rewardBundleModel.getRewardAmount() +
                        "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose()
                );
                showToast("奖励是否有效:" + isRewardValid + " 奖励类型:" + rewardType +
                        " 错误码:" + rewardBundleModel.getErrorCode());
                // A rejected reward is only logged with its error code and message; nothing is
                // granted or retried here.
                if (!isRewardValid) {
                    //校验失败
                    LogUtil.d(TAG, "发送奖励失败" +
                            " code：" + rewardBundleModel.getErrorCode() +
                            "\n msg：" + rewardBundleModel.getErrorMsg()
                    );
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

            }
        });
        //在获取到广告后展示
        rewardVideoAd.showRewardVideoAd(this);

    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_test_video_ad);
    }

    @Override
    protected void initial() {
        setTitle(R.string.title_test_video_ad);
        // Each tap builds a new ad native and requests another ad, replacing whatever ad was
        // stored before.
        findViewById(R.id.tv_test).setOnClickListener(v -> {
            //创建TTAdNative对象
            adNative = TTAdManagerHolder.getAdManager().createAdNative(TestVideoAdActivity.this);
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_REWARD_CODE_ID") //广告位id
                    .setOrientation(1)  //设置期望视频播放的方向
                    .setMediationAdSlot(new MediationAdSlot.Builder()
                            .setExtraObject("pangle", "pangleRewardCustomData")
                            .setExtraObject("gdt", "gdtRewardCustomData")
                            .setExtraObject("ks", "ksRewardCustomData").build())
                    .build();

            // Of the load callbacks, only the cached one with an ad argument acts; load success
            // just shows a toast and the no-argument cached callback does nothing.
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    showToast("广告加载失败: code=" + code + ", msg=" + message);
                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    showToast("广告缓存成功");
                    // Stored first because showRewardVideo reads the field, and so onDestroy can
                    // later release this ad.
                    rewardVideoAd = ad;
                    showRewardVideo();
                }


                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    showToast("广告加载成功");
                }

            });
            // Reports the click to the analytics helper after the load has been requested; the
            // load result arrives later through the listener.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad and its mediation manager may both be absent, for example when the screen closes
        // before any ad was cached.
        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
            //释放广告
            rewardVideoAd.getMediationManager().destroy();
        }
        if (adNative != null) {
            //释放资源引用
            adNative = null;
        }
    }
}
