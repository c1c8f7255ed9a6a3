// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTFeedAd. The stand-in SDK
// never loads one; the type is here for the code that handles a loaded feed ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public abstract class TTFeedAd {
    public abstract void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    public abstract MediationNativeManager getMediationManager();

    public abstract void setExpressRenderListener(MediationExpressRenderListener listener);

    public abstract void render();

    public abstract View getAdView();

    public abstract void destroy();
}
