// Stand-in for the Pangle (CSJ) mediation's base of a custom network's native ad,
// com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd. Its
// call... methods record what the ad reports (events()), since no mediation listens here.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The bid price and interaction type are only stored, and nothing here reads them.
 */
public abstract class MediationCustomNativeAd {
    private double biddingPrice;
    private int interactionType;
    private final List<String> events = new ArrayList<>();

    public void setBiddingPrice(double price) {
        biddingPrice = price;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    public void setInteractionType(int type) {
        interactionType = type;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public List<String> events() {
        return events;
    }

    public View getExpressView() {
        return null;
    }

    public void render() {
    }

    public boolean hasDislike() {
        return false;
    }

    public final void callAdClick() {
        events.add("click");
    }

    public final void callAdShow() {
        events.add("show");
    }

    /**
     * In this stub, width and height are dropped. The SDK passes them on to the render listener's
     * onRenderSuccess.
     */
    public final void callRenderSuccess(float width, float height) {
        events.add("renderSuccess");
    }

    public final void callRenderFail(View view, int code, String msg) {
        events.add("renderFail " + code);
    }

    public final void callDislikeSelected(int position, String value) {
        events.add("dislike " + position);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
