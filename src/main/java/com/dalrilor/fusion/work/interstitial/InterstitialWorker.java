/*
 * Wraps one interstitial ad object as a bidding worker. startLoad reads the buyer configuration,
 * applies a time-and-level gate, decides by sampled rate whether click callbacks are passed on,
 * and takes a cached event record from the bid manager; it then either posts a delayed handler
 * message or calls loadNextWorker directly. loadNextWorker builds a fresh InterstitialAd and
 * attaches a listener that turns its load, show, click, close and complaint events into
 * callback-manager notifications and event reports. After each load, per-order click settings are
 * matched to the ad's order id and written into the shared event record, which bid outcome maps
 * also fill before it is reported.
 */
package com.dalrilor.fusion.work.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalrilor.ad.AdListener;
import com.dalrilor.ad.v2.interstitial.InterstitialAd;
import com.dalrilor.fusion.core.AdCallbackManager;
import com.dalrilor.fusion.core.PlatformInitializer;
import com.dalrilor.fusion.core.ShowableWorker;
import com.dalrilor.fusion.core.WorkerStatus;
import com.dalrilor.fusion.events.EventBean;
import com.dalrilor.fusion.model.AdSpacesBean;
import com.dalrilor.fusion.model.AdSpacesBean.BuyerBean;
import com.dalrilor.fusion.model.AdSpacesBean.CallBackStrategyBean;
import com.dalrilor.fusion.model.AdSpacesBean.FilterBean;
import com.dalrilor.fusion.state.AdState;
import com.dalrilor.fusion.tool.RandomUtil;
import com.dalrilor.fusion.tool.SpUtil;
import com.dalrilor.fusion.work.BaseWorker;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*****
 * Interstitial Worker
 * 封装插屏广告对象
 *
 */
public class InterstitialWorker extends BaseWorker implements ShowableWorker {

    private Context context;
    private String placementId;
    private long loadTimeout;
    private long delayMillis;
    /**
     * Set in startLoad to "complain_config_" plus the slot id; onAdComplain stores the current
     * time in SpUtil under this key, so complaints are recorded per slot.
     */
    protected String complainConfigKey = null;

    /**
     * Replaced on every loadNextWorker call; stays null until the first load, which is why each
     * getter below checks it before delegating.
     */
    private InterstitialAd interstitialAd;
    private AdSpacesBean.UniteControlBean uniteControl;
    /**
     * Drawn again by RandomUtil.randomInt(100) in each startLoad and compared with the unite count
     * in isUniteAllowed; show reuses the value from the latest load.
     */
    private int levelLimit;
    /**
     * True once the buyer has a non-empty callback strategy list; together with callbackEnabled it
     * decides whether clicks reach the callback manager.
     */
    private boolean hasCallBackStrategy = false;
    /**
     * Stays false unless a strategy entry with event code "290.300" is found and its rate is hit,
     * so a non-empty list with no matching entry suppresses click callbacks.
     */
    private boolean callbackEnabled = false;
    /**
     * Both copied from the ad in onAdLoaded; onAdShown reuses the start time to compute the show
     * duration.
     */
    private boolean hasShowTime;
    private long showStartTime;

    /**
     * Only stores its arguments and hands off to init(); nothing is requested until startLoad is
     * called.
     */
    public InterstitialWorker(Context context, String placementId, long loadTimeout, long delayMillis, AdSpacesBean.BuyerBean buyerBean, AdSpacesBean.ForwardBean forwardBean, AdCallbackManager callback) {
        this.context = context;
        this.placementId = placementId;
        this.loadTimeout = loadTimeout;
        this.delayMillis = delayMillis;
        this.buyerBean = buyerBean;
        this.callback = callback;
        this.forwardBean = forwardBean;
        init();
    }

    /**
     * Runs after each successful load because every reporter looks up settings by the loaded ad's
     * order id; each reporter that finds a configuration calls reportEvent on its own, so one load
     * can send up to five event reports.
     */
    private void reportAllClicks() {
        reportRegionalClick();
        reportFullScreenClick();
        reportShakeClick();
        reportScrollClick();
        reportEulerAngleClick();
    }

    /**
     * Prefers an order-specific setting over the buyer-wide one. Example: order data [{orderIds
     * ["a","b"], view X}] with ad order id "b" writes X's info; with order id "c", or when X is
     * null, the buyer-wide info is written. Nothing is reported when the buyer has no such setting
     * or eventBean is null.
     */
    private void reportRegionalClick() {
        BuyerBean.RegionalClickViewBean regionalClickViewBean = buyerBean.getRegionalClickView();
        if (regionalClickViewBean == null) {
            return;
        }
        BuyerBean.OrderDataRegionalClickViewBean orderDataBean = findRegionalClickBean(regionalClickViewBean.getOrderData(), interstitialAd.getOrderId());
        BuyerBean.RegionalClickViewBean matchedClickBean = null;
        if (orderDataBean != null && orderDataBean.getRegionalClickView() != null) {
            matchedClickBean = orderDataBean.getRegionalClickView();
        }
        if (matchedClickBean != null) {
            if (eventBean != null) {
                eventBean.setRegionalClickInfo(matchedClickBean.getRegionalClickInfo());
                reportEvent();
            }
        } else {
            if (eventBean != null) {
                eventBean.setRegionalClickInfo(regionalClickViewBean.getRegionalClickInfo());
                reportEvent();
            }
        }
    }

    /**
     * Same order-id override rule as the regional click, applied to the full-screen click setting.
     */
    private void reportFullScreenClick() {
        BuyerBean.FullScreenClickBean fullScreenClickBean = buyerBean.getFullScreenClick();
        if (fullScreenClickBean == null) {
            return;
        }
        BuyerBean.OrderDataFullScreenClickBean orderDataBean = findFullScreenBean(fullScreenClickBean.getOrderData(), interstitialAd.getOrderId());
        BuyerBean.FullScreenClickBean matchedClickBean = null;
        if (orderDataBean != null && orderDataBean.getFullScreenClick() != null) {
            matchedClickBean = orderDataBean.getFullScreenClick();
        }
        if (matchedClickBean != null) {
            if (eventBean != null) {
                eventBean.setFullScreenClickInfo(matchedClickBean.getFullScreenClickInfo());
                reportEvent();
            }
        } else {
            if (eventBean != null) {
                eventBean.setFullScreenClickInfo(fullScreenClickBean.getFullScreenClickInfo());
                reportEvent();
            }
        }
    }

    /**
     * Same order-id override rule, applied to the shake setting; it needs interstitialAd to be
     * non-null, which holds when called from onAdLoaded.
     */
    private void reportShakeClick() {
        BuyerBean.ShakeViewBean shakeViewBean = buyerBean.getShakeView();
        if (shakeViewBean == null) {
            return;
        }
        BuyerBean.OrderDataShakeViewBean orderDataBean = findShakeBean(shakeViewBean.getOrderData(), interstitialAd.getOrderId());
        BuyerBean.ShakeViewBean matchedClickBean = null;
        if (orderDataBean != null && orderDataBean.getShakeView() != null) {
            matchedClickBean = orderDataBean.getShakeView();
        }
        if (matchedClickBean != null) {
            if (eventBean != null) {
                eventBean.setShakeViewInfo(matchedClickBean.getShakeViewInfo());
                reportEvent();
            }
        } else {
            if (eventBean != null) {
                eventBean.setShakeViewInfo(shakeViewBean.getShakeViewInfo());
                reportEvent();
            }
        }
    }

    /**
     * Same order-id override rule, applied to the scroll click setting.
     */
    private void reportScrollClick() {
        BuyerBean.ScrollClickBean scrollClickBean = buyerBean.getScrollClick();
        if (scrollClickBean == null) {
            return;
        }
        BuyerBean.OrderDataScrollViewOrderBean orderDataBean = findScrollBean(scrollClickBean.getOrderData(), interstitialAd.getOrderId());
        BuyerBean.ScrollClickBean matchedClickBean = null;
        if (orderDataBean != null && orderDataBean.getScrollClick() != null) {
            matchedClickBean = orderDataBean.getScrollClick();
        }
        if (matchedClickBean != null) {
            if (eventBean != null) {
                eventBean.setScrollClickInfo(matchedClickBean.getScrollClickInfo());
                reportEvent();
            }
        } else {
            if (eventBean != null) {
                eventBean.setScrollClickInfo(scrollClickBean.getScrollClickInfo());
                reportEvent();
            }
        }
    }

    /**
     * Same order-id override rule, applied to the euler-angle setting.
     */
    private void reportEulerAngleClick() {
        BuyerBean.EulerAngleViewBean eulerAngleViewBean = buyerBean.getEulerAngleView();
        if (eulerAngleViewBean == null) {
            return;
        }
        BuyerBean.OrderDataEulerAngleViewBean orderDataBean = findEulerAngleBean(eulerAngleViewBean.getOrderData(), interstitialAd.getOrderId());
        BuyerBean.EulerAngleViewBean matchedClickBean = null;
        if (orderDataBean != null && orderDataBean.getEulerAngleView() != null) {
            matchedClickBean = orderDataBean.getEulerAngleView();
        }
        if (matchedClickBean != null) {
            if (eventBean != null) {
                eventBean.setEulerAngleInfo(matchedClickBean.getEulerAngleInfo());
                reportEvent();
            }
        } else {
            if (eventBean != null) {
                eventBean.setEulerAngleInfo(eulerAngleViewBean.getEulerAngleInfo());
                reportEvent();
            }
        }
    }

    /**
     * Lets prepareSplashShow settle this worker's status first. SUCCESS reports the worker to the
     * callback manager with no view, FAIL only logs, and any other status does nothing.
     */
    private void showOnSplashWorker() {
        if (this.callback == null) {
            return;
        }
        Log.d("BeiZis", "splashWorkers:" + this.callback.getSplashWorkers().toString());
        prepareSplashShow();
        if (status == WorkerStatus.SUCCESS) {
            this.callback.handleWorkerSuccess(getWorkerName(), (View) null);
        } else if (status == WorkerStatus.FAIL) {
            Log.d("BeiZis", "other worker shown," + getWorkerName() + " remove");
        }
    }

    /**
     * This getter and the two after it return null or false until loadNextWorker has created the
     * ad.
     */
    @Override
    public String getRequestId() {
        if (interstitialAd == null) {
            return null;
        }
        return interstitialAd.getRequestId();
    }

    @Override
    public JSONObject getExtraInfo() {
        if (interstitialAd == null) {
            return null;
        }
        return interstitialAd.getExtraInfo();
    }

    @Override
    public boolean isBidFinished() {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isBidFinished();
    }

    @Override
    public void startLoad() {
        if (this.callback == null) {
            return;
        }
        // These identifiers must be set before the gate and the event setup, since the complaint
        // key and the bid-manager lookup are built from them.
        adIdentifier = buyerBean.getAppId();
        this.slotId = buyerBean.getSlotId();
        this.requestKey = buyerBean.getBuyerId();
        this.complainConfigKey = "complain_config_" + slotId;
        FilterBean filterBean = buyerBean.getFilter();
        if (filterBean != null) {
            this.uniteControl = filterBean.getUniteControl();
        }
        // Drawn before isUniteAllowed because the gate compares the configured unite count with
        // this value.
        this.levelLimit = RandomUtil.randomInt(100);
        // A gated load fails at once with code 10170, given both as a string and as an int, and no
        // ad is created.
        if (!isUniteAllowed()) {
            handleLoadFailed(String.valueOf(10170), 10170);
            return;
        }
        // Exceptions here are only printed. For example, a non-numeric call rate makes parseInt
        // throw after hasCallBackStrategy is already true, which leaves callbackEnabled false and
        // click callbacks suppressed.
        try {
            List<CallBackStrategyBean> callBackStrategyBean = buyerBean.getCallBackStrategy();
            if (callBackStrategyBean != null && callBackStrategyBean.size() > 0) {
                hasCallBackStrategy = true;
                for (int i = 0; i < callBackStrategyBean.size(); i++) {
                    CallBackStrategyBean bean = callBackStrategyBean.get(i);
                    // The break means only the first entry with this event code is sampled; later
                    // duplicates are ignored.
                    if ("290.300".equalsIgnoreCase(bean.getEventCode())) {
                        int strategyCallRate = Integer.parseInt(bean.getCallRate());
                        callbackEnabled = RandomUtil.hitRate(strategyCallRate);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The event record is looked up by buyer id. Request, tracking, platform init and bid info
        // setup run only when both the bid manager and a cached record exist.
        if (bidManager != null) {
            this.eventBean = bidManager.getEventCache().getEvent(requestKey);
            if (this.eventBean != null) {
                setupAdRequest();
                setupAdTracking();
                PlatformInitializer.initialize(context, adIdentifier);
                setupBidInfo();
            }
        }
        Log.d("BeiZis", getWorkerName() + ":requestAd:" + adIdentifier + "====" + slotId + "===" + delayMillis);
        // A positive delay posts message 1 to the handler. Otherwise the load starts here only if
        // the callback manager reports no active workers and a state other than 2.
        if (delayMillis > 0) {
            handler.sendEmptyMessageDelayed(1, delayMillis);
        } else {
            if (this.callback != null && this.callback.getActiveWorkerCount() < 1 && this.callback.getState() != 2) {
                loadNextWorker();
            }
        }
    }

    @Override
    public AdState getAdState() {
        return adState;
    }

    @Override
    public String getAdKey() {
        // Returns the ad's price string, or null before any ad exists.
        return interstitialAd == null ? null : interstitialAd.getPrice();
    }

    @Override
    public BuyerBean getBuyerBean() {
        return buyerBean;
    }

    @Override
    protected void loadNextWorker() {
        // Clearing and notifying come before the field is replaced, so the earlier ad is dealt
        // with while it is still referenced.
        clearPreviousAd();
        notifyLoadStart();
        interstitialAd = new InterstitialAd(context, false);
        interstitialAd.setSlotId(slotId);
        interstitialAd.setBuyerBean(buyerBean);
        // The listener closes over this worker's fields, so the events of each ad update the
        // shared adState, eventBean and show-time values.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int code) {
                super.onAdFailedToLoad(code);
                Log.d("BeiZis", "showDalriLorInterstitialAd onAdFailedToLoad: " + code);
                handleLoadFailed(String.valueOf(code), code);
            }

            @Override
            public void onAdShown() {
                super.onAdShown();
                Log.d("BeiZis", "showDalriLorInterstitialAd onAdShown()");
                // Show duration is the current time minus showStartTime. For example, a start of
                // 1000 ms and a current time of 4500 ms give "3500". With no start time, only the
                // has-show-time flag is sent.
                adState = AdState.ADSHOW;
                if (hasShowTime && eventBean != null) {
                    eventBean.setHasShowTime("1");
                    if (showStartTime > 0) {
                        long showEndTime = System.currentTimeMillis();
                        long showDuration = showEndTime - showStartTime;
                        eventBean.setShowDuration(String.valueOf(showDuration));
                    }
                    reportEvent();
                }
                // The callback manager hears of the show only when its state is not 2, but the
                // show, impression and show-finished reports below run either way.
                if (callback != null && callback.getState() != 2) {
                    callback.onAdShown(getWorkerName());
                    reportShowCallback();
                }
                reportShow();
                reportImpression();
                reportShowFinished();
            }

            @Override
            public void onAdClosed() {
                Log.d("BeiZis", "showDalriLorInterstitialAd onAdClosed()");
                if (callback != null && callback.getState() != 2) {
                    callback.onAdClosed(getWorkerName());
                }
                reportClose();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("BeiZis", "showDalriLorInterstitialAd onAdClick()");
                // Strategy info and the click report are sent before the suppression check, so a
                // suppressed click is still reported; only the callback, the click-callback report
                // and recordClick are skipped.
                if (hasCallBackStrategy && buyerBean != null && eventBean != null) {
                    eventBean.setCallBackStrategyInfo(buyerBean.getCallBackStrategyInfo());
                    reportEvent();
                }
                reportClick();
                if (hasCallBackStrategy && !callbackEnabled) {
                    return;
                }
                if (callback != null && callback.getState() != 2) {
                    callback.onAdClicked(getWorkerName());
                }
                reportClickCallback();
                recordClick();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("BeiZis", "showDalriLorInterstitialAd onAdLoaded()");
                adState = AdState.ADLOAD;

                // A price that is not a number makes parseDouble throw; the error is printed and
                // setAdPrice is not called, while loading carries on.
                if (interstitialAd.getPrice() != null) {
                    try {
                        double price = Double.parseDouble(interstitialAd.getPrice());
                        setAdPrice(price);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Refreshed on every load, so a later ad without show time turns the onAdShown
                // duration report off again.
                hasShowTime = interstitialAd.hasShowTime();
                if (hasShowTime && eventBean != null) {
                    showStartTime = interstitialAd.getShowStartTime();
                    eventBean.setHasShowTime("1");
                    if (showStartTime > 0) {
                        long showEndTime = System.currentTimeMillis();
                        long showDuration = showEndTime - showStartTime;
                        eventBean.setShowDuration(String.valueOf(showDuration));
                    }
                    reportEvent();
                }
                handleAdLoaded();
                // Either the splash path or reportLoadSuccess runs, never both; the click settings
                // are reported after either.
                if (shouldShowOnSplashWorker()) {
                    showOnSplashWorker();
                } else {
                    reportLoadSuccess();
                }
                reportAllClicks();
            }

            @Override
            public void onAdComplain(String reason) {
                super.onAdComplain(reason);
                try {
                    // The timestamp is stored before reporting, and any exception in this block is
                    // printed and swallowed so the complaint never reaches the ad.
                    SpUtil.put(context, complainConfigKey, System.currentTimeMillis());
                    if (eventBean != null) {
                        eventBean.setComplainReason(reason);
                        reportEvent();
                    }
                    reportComplain();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        interstitialAd.setFusion(true);
        // The ad receives the object returned by eventBean.clone(). If that throws, the error is
        // printed and setEventBean is simply not called.
        try {
            EventBean cloneBean = (EventBean) eventBean.clone();
            interstitialAd.setEventBean(cloneBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The long timeout is narrowed to int, so 3000 stays 3000, but values above
        // Integer.MAX_VALUE wrap.
        interstitialAd.setTimeout((int) loadTimeout);
        interstitialAd.setBuyerBean(buyerBean);
        // The bid type and the callback manager's bid price go to the ad only for "S2S"; an empty
        // or null price is left unset.
        if ("S2S".equals(getBidType())) {
            interstitialAd.setBidType(getBidType());
            if (callback != null) {
                String finalPrice = callback.getBidPrice();
                if (!TextUtils.isEmpty(finalPrice)) {
                    interstitialAd.setBidPrice(finalPrice);
                }
            }
        }
        if (callback != null) {
            interstitialAd.setExtras(callback.getExtras());
            interstitialAd.setCustomData(callback.getCustomData());
        }
        // Called last so that the listener, timeout, bid data and extras are all set before the
        // request starts.
        interstitialAd.loadAd();
    }

    @Override
    protected void onWorkerResumed() {
        // An ad that finished loading while showing was not allowed is shown here once the worker
        // resumes and isShowAllowed passes.
        if (isShowAllowed()) {
            // resume时，是否准备好了，准备好了就show
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showAd();
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroyAd() {
        // Only releases the current ad; the field keeps its reference, so getters still delegate
        // to the destroyed object.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public String getWorkerName() {
        // Fixed name used in logs and as the key passed to every callback-manager notification.
        return "DALRILOR";
    }

    /**
     * Linear search returning the first entry whose order-id list contains adId; a null list or id
     * gives null, and entries with a null id list are skipped. If two entries share an id, the
     * earlier one wins.
     */
    private BuyerBean.OrderDataShakeViewBean findShakeBean(List<BuyerBean.OrderDataShakeViewBean> shakeViewBeans, String adId) {
        if (shakeViewBeans == null || adId == null) {
            return null;
        }
        for (BuyerBean.OrderDataShakeViewBean orderBean : shakeViewBeans) {
            List<String> adIds = orderBean.getOrderIds();
            if (adIds != null && adIds.contains(adId)) {
                return orderBean;
            }
        }
        return null;
    }

    /**
     * Same first-match search as findShakeBean, over scroll order entries.
     */
    private BuyerBean.OrderDataScrollViewOrderBean findScrollBean(List<BuyerBean.OrderDataScrollViewOrderBean> scrollViewOrderBeans, String adId) {
        if (scrollViewOrderBeans == null || adId == null) {
            return null;
        }
        for (BuyerBean.OrderDataScrollViewOrderBean orderBean : scrollViewOrderBeans) {
            List<String> adIds = orderBean.getOrderIds();
            if (adIds != null && adIds.contains(adId)) {
                return orderBean;
            }
        }
        return null;
    }

    /**
     * Same first-match search as findShakeBean, over euler-angle order entries.
     */
    private BuyerBean.OrderDataEulerAngleViewBean findEulerAngleBean(List<BuyerBean.OrderDataEulerAngleViewBean> eulerAngleViewBeans, String adId) {
        if (eulerAngleViewBeans == null || adId == null) {
            return null;
        }
        for (BuyerBean.OrderDataEulerAngleViewBean orderBean : eulerAngleViewBeans) {
            List<String> adIds = orderBean.getOrderIds();
            if (adIds != null && adIds.contains(adId)) {
                return orderBean;
            }
        }
        return null;
    }

    // 频控：距上次记录时间未超过间隔、且等级低于本次随机值（等级100除外）时不允许
    private boolean isUniteAllowed() {
        // Example: uniteTime 60000 with a stored time 30000 ms ago and unite count 40 is blocked
        // when levelLimit is 70 and allowed when it is 30. A missing or non-positive stored time
        // or uniteTime allows, and any exception, such as a stored value that is not a Long, also
        // allows.
        try {
            if (uniteControl == null) {
                return true;
            }
            int uniteCount = uniteControl.getUniteCount();
            long uniteTime = uniteControl.getUniteTime();
            long todayUniteTime = (Long) SpUtil.get(context, "uniteTime", 0L);
            if (todayUniteTime <= 0 || uniteTime <= 0) {
                return true;
            }
            if (((System.currentTimeMillis() - todayUniteTime) < uniteTime) && (uniteCount < levelLimit && uniteCount != 100)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The gate runs again with the levelLimit from the last load; a blocked show is reported as a
     * load failure with code 10170. An ad that has not loaded is silently not shown, and any
     * Throwable is only printed.
     */
    @Override
    public void show(Activity activity) {
        Log.d("BeiZis", getWorkerName() + " out make show ad");
        try {
            if (!isUniteAllowed()) {
                handleLoadFailed(String.valueOf(10170), 10170);
                return;
            }
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show(activity);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same first-match search as findShakeBean, over full-screen click order entries.
     */
    private BuyerBean.OrderDataFullScreenClickBean findFullScreenBean(List<BuyerBean.OrderDataFullScreenClickBean> fullScreenClickBeans, String adId) {
        if (fullScreenClickBeans == null || adId == null) {
            return null;
        }
        for (BuyerBean.OrderDataFullScreenClickBean orderBean : fullScreenClickBeans) {
            List<String> adIds = orderBean.getOrderIds();
            if (adIds != null && adIds.contains(adId)) {
                return orderBean;
            }
        }
        return null;
    }

    /**
     * Same first-match search as findShakeBean, over regional click order entries.
     */
    private BuyerBean.OrderDataRegionalClickViewBean findRegionalClickBean(List<BuyerBean.OrderDataRegionalClickViewBean> regionalClickViewBeans, String adId) {
        if (regionalClickViewBeans == null || adId == null) {
            return null;
        }
        for (BuyerBean.OrderDataRegionalClickViewBean orderBean : regionalClickViewBeans) {
            List<String> adIds = orderBean.getOrderIds();
            if (adIds != null && adIds.contains(adId)) {
                return orderBean;
            }
        }
        return null;
    }

    @Override
    public void reportBidResult(Map result) {
        try {
            if (interstitialAd == null) {
                return;
            }
            interstitialAd.sendLossNotice(result);
            if (result.containsKey("winPrice")) {
                Object winPriceObj = result.get("winPrice");
                if (winPriceObj != null && winPriceObj instanceof String) {
                    String winPrice = (String) winPriceObj;
                    if (!TextUtils.isEmpty(winPrice)) {
                        eventBean.setWinPrice(winPrice);
                    }
                }
            }
            if (result.containsKey("adnId")) {
                Object adnIdObj = result.get("adnId");
                if (adnIdObj != null && adnIdObj instanceof String) {
                    String adnId = (String) adnIdObj;
                    if (!TextUtils.isEmpty(adnId)) {
                        eventBean.setAdnId(adnId);
                    }
                }
            }
            if (result.containsKey("lossReason")) {
                Object lossReasonObj = result.get("lossReason");
                if (lossReasonObj != null && lossReasonObj instanceof String) {
                    String lossReason = (String) lossReasonObj;
                    if (!TextUtils.isEmpty(lossReason)) {
                        eventBean.setLossReason(lossReason);
                    }
                }
            }
            reportEvent();
            onBidResultReported();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportLossResult(Map map) {
        try {
            if (interstitialAd == null) {
                return;
            }
            interstitialAd.sendWinNotice(map);
            if (map.containsKey("winPrice")) {
                Object winPriceObj = map.get("winPrice");
                if (winPriceObj != null && winPriceObj instanceof String) {
                    String winPrice = (String) winPriceObj;
                    if (!TextUtils.isEmpty(winPrice)) {
                        eventBean.setWinPrice(winPrice);
                    }
                }
            }
            if (map.containsKey("adnId")) {
                Object adnIdObj = map.get("adnId");
                if (adnIdObj != null && adnIdObj instanceof String) {
                    String adnId = (String) adnIdObj;
                    if (!TextUtils.isEmpty(adnId)) {
                        eventBean.setAdnId(adnId);
                    }
                }
            }
            if (map.containsKey("highestLossPrice")) {
                Object highestLossPriceObj = map.get("highestLossPrice");
                if (highestLossPriceObj != null && highestLossPriceObj instanceof String) {
                    String highestLossPrice = (String) highestLossPriceObj;
                    if (!TextUtils.isEmpty(highestLossPrice)) {
                        eventBean.setHighestLossPrice(highestLossPrice);
                    }
                }
            }
            if (map.containsKey("auctionExt")) {
                Object lossReasonObj = map.get("auctionExt");
                if (lossReasonObj != null && lossReasonObj instanceof String) {
                    String lossReason = (String) lossReasonObj;
                    if (!TextUtils.isEmpty(lossReason)) {
                        eventBean.setAuctionExt(lossReason);
                    }
                }
            }
            reportEvent();
            onLossResultReported();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
