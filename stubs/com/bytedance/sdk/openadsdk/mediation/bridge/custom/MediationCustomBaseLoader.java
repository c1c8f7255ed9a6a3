// Stand-in for the Pangle (CSJ) mediation's common base of custom ad loaders: bidding type,
// render type, load results and bid results. The stand-in SDK mediates no network, so its
// call... methods only record what a loader reports (loadState(), loadedAds()).
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MediationCustomBaseLoader {
    public static final int LOAD_NONE = 0;
    public static final int LOAD_SUCCESS = 1;
    public static final int LOAD_FAIL = 2;

    private int biddingType;
    private boolean expressRender = true;
    private volatile int loadState = LOAD_NONE;
    private volatile double price;
    private final List<Object> loadedAds = new ArrayList<>();

    public int getBiddingType() {
        return biddingType;
    }

    public boolean isExpressRender() {
        return expressRender;
    }

    public int loadState() {
        return loadState;
    }

    public List<Object> loadedAds() {
        return loadedAds;
    }

    public final void callLoadSuccess() {
        loadState = LOAD_SUCCESS;
    }

    public final void callLoadSuccess(double ecpm) {
        price = ecpm;
        loadState = LOAD_SUCCESS;
    }

    public final void callLoadSuccess(List<?> ads) {
        loadedAds.addAll(ads);
        loadState = LOAD_SUCCESS;
    }

    public final void callLoadFail(int code, String message) {
        loadState = LOAD_FAIL;
    }

    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
