/*
 * Receives the outcome of a splash ad request made for MainActivity and only logs it under
 * BaseFrameActivity.TAG: the error code and message, a timeout, or a successful load.
 */
package com.alveza.sixapp.ui.activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.ui.extend.BaseFrameActivity;

class MainSplashAdListener implements TTAdNative.SplashAdListener {
    final MainActivity activity;

    MainSplashAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.e(BaseFrameActivity.TAG, "onError: " + code + ", " + message);
    }

    @Override
    public void onTimeout() {
        LogUtil.i(BaseFrameActivity.TAG, "第三方广告预加载请求超时");
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        LogUtil.i(BaseFrameActivity.TAG, "第三方广告预加载成功");
    }
}
