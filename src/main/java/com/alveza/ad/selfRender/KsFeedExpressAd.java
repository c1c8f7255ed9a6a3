/*
 * Wraps a KsFeedAd as a mediation native ad whose view the Ks SDK renders itself. The constructor
 * links the Ks click, show and dislike callbacks to the mediation callbacks, sets video play
 * options and copies the interaction type. render asks the Ks ad to render and reports the outcome
 * back to mediation.
 */
package com.alveza.ad.selfRender;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.alveza.base.util.LogUtil;

public class KsFeedExpressAd extends MediationCustomNativeAd {

    private static final String TAG = KsFeedExpressAd.class.getSimpleName();
    /**
     * May be null; every method that uses it checks first, so a null ad means no listener is
     * attached, getExpressView returns null, and render only logs.
     */
    private final KsFeedAd feedAd;
    private Context context;

    public KsFeedExpressAd(Context context, KsFeedAd ksFeedAd) {
        this.context = context;
        this.feedAd = ksFeedAd;
        if (this.feedAd != null) {
            feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    callAdClick();
                }

                @Override
                public void onAdShow() {
                    callAdShow();
                }

                @Override
                public void onDislikeClicked() {
                    // The Ks callback carries no arguments, so fixed values 0 and null are passed
                    // on.
                    callDislikeSelected(0, null);
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }
            });
            this.feedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                    .dataFlowAutoStart(false)
                    .videoAutoPlayType(1)
                    .videoSoundEnable(false).build());
            setInteractionType(this.feedAd.getInteractionType());
        }
    }

    @Override
    public View getExpressView() {
        // Returns null when either the ad or the context is missing; otherwise the Ks SDK is asked
        // for the feed view on each call.
        return feedAd != null && context != null ? feedAd.getFeedView(context) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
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
    public void render() {
        if (feedAd == null) {
            LogUtil.e(TAG, "mKsFeedAd is null");
            return;
        }
        feedAd.render(new KsFeedAd.AdRenderListener() {
            @Override
            public void onAdRenderFailed(int code, String msg) {
                // On failure getExpressView is called again, so the Ks view, or null, is reported
                // together with the code and message.
                callRenderFail(getExpressView(), code, msg);
            }

            @Override
            public void onAdRenderSuccess(View view) {
                callRenderSuccess(1, 1);
            }
        });
    }

    @Override
    public boolean hasDislike() {
        return true;
    }
}
