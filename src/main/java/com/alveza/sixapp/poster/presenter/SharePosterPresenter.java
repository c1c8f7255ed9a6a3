/*
 * Loads, composes and shares poster images for a poster screen. A call to showPoster is debounced
 * through a handler. loadPoster then either reuses a composed bitmap from the bitmap cache, found
 * by a key built from the watermark URLs and the switch state, or calls fetchPosterData, which
 * requests mark info and the template in parallel. The background and up to four image watermarks
 * are then downloaded, merged in onWatermarkImageLoaded and composeWatermark, and given text marks
 * in applyWatermarks before the result reaches the view on the UI thread. The currentIndex field
 * is shared by all these steps, and each asynchronous step drops its work once the index has moved
 * on. Watermark switches are static, per logged-in account and stored in preferences; onCreate
 * registers for events and onDestroy releases the cache and the activity.
 */
package com.alveza.sixapp.poster.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import bolts.Task;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.ImageUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.MD5Utils;
import com.alveza.base.util.SharePlatForm;
import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.PosterInfoDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.SensorsShareData;
import com.alveza.sixapp.poster.PosterUtils;
import com.alveza.sixapp.poster.activity.PosterDetailActivity;
import com.alveza.sixapp.poster.activity.PosterListActivity;
import com.alveza.sixapp.poster.bean.ContinueMarkData;
import com.alveza.sixapp.poster.bean.PosterAdvQRCodeDTO;
import com.alveza.sixapp.poster.bean.PosterClockDTO;
import com.alveza.sixapp.poster.bean.PosterClockTypefaceChangeEvent;
import com.alveza.sixapp.poster.bean.PosterDetailInfo;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.bean.PosterMarkDto;
import com.alveza.sixapp.poster.bean.PosterSwitches;
import com.alveza.sixapp.poster.cache.CacheBitmapController;
import com.alveza.sixapp.poster.event.PosterLoadEvent;
import com.alveza.sixapp.poster.interfaces.PosterFragmentLoadView;
import com.alveza.sixapp.poster.interfaces.PosterLoadView;
import com.alveza.sixapp.presenter.IXrkPresenter;
import com.alveza.sixapp.promotion.activity.PromotionDetailActivity;
import com.alveza.sixapp.promotion.activity.PromotionGuideActivity;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.interfaces.SharedListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter behind the poster views; it keeps per-screen load state in instance fields and the
 * watermark switches in static fields shared by every instance.
 */
public class SharePosterPresenter implements IXrkPresenter {
    /**
     * Set only when the view passed to the constructor is a PosterFragmentLoadView; such a view
     * never lands in loadView as well.
     */
    private PosterFragmentLoadView fragmentLoadView;
    /**
     * Any other non-null view; most display calls check both fields, so exactly one of them
     * normally receives the results.
     */
    private PosterLoadView loadView;
    Activity activity;
    /**
     * Index of the poster last requested; each asynchronous callback compares its own index
     * against this and quietly returns when they differ, so a slow load never paints over a newer
     * page.
     */
    private int currentIndex;
    /**
     * Debounces loads; it holds the presenter only weakly, so a queued message does not keep a
     * destroyed presenter reachable.
     */
    private final MyHandler handler;
    /**
     * Arguments of the latest showPoster call, read by the handler when the delayed message fires;
     * a newer call overwrites them, so only the last request of a burst is loaded.
     */
    private PosterInfo pendingPosterInfo;
    private int pendingIndex;
    private boolean pendingRefresh;
    /**
     * Cached custom font; it is rebuilt lazily when typefaceChanged is set by a font change event.
     */
    private Typeface typeface;
    private boolean typefaceChanged;
    /**
     * Set after each mark fetch to whether a company logo URL came back while personal and company
     * marks were on; loadPoster forces a refresh for product posters while this is false.
     */
    private boolean companyLogoShown;
    private static final String TAG = "SharePosterPresenter";
    /**
     * Whether a divider band has already been drawn for the current composition, so that only the
     * first watermark that asks for one gets it.
     */
    private boolean dividerDrawn = false;
    /**
     * Name inserted by drawBlessingText on birthday posters; an empty or blank name skips the
     * text.
     */
    private String blessingName = "";
    /**
     * Time of the previous showPoster call in milliseconds, used to decide whether the next load
     * is delayed.
     */
    private long lastLoadTime;
    /**
     * Passed as the type of the share click event when a share starts.
     */
    String shareClickType;
    /**
     * Holds both raw downloaded images, keyed by URL, and finished compositions, keyed by
     * buildCacheKey; set to null in onDestroy, so background code reads it into a local and checks
     * for null.
     */
    private CacheBitmapController cacheController;
    /**
     * Preference key for the switches: a fixed prefix followed by the account ssoid, or the bare
     * prefix when logged out.
     */
    private static String switchesKey;

    /**
     * Switch settings shared by all presenters; it can become null through updateSwitches(null),
     * so every reader checks it before use.
     */
    public static PosterSwitches posterSwitches;
    private static final int MSG_LOAD_POSTER = 1;
    /**
     * Static join point descriptors built once in initJoinPoints and used to wrap the traced
     * methods below.
     */
    private static JoinPoint.StaticPart startSharePosterPart;
    private static JoinPoint.StaticPart analysePart;
    private static JoinPoint.StaticPart shareClickPart;

    static {
        // Must run before any traced method is called, because the wrappers pass these static
        // parts to Factory.makeJP.
        initJoinPoints();
        // The key depends on who is logged in when the class is first loaded; onLoginSuccess and
        // the save and update methods recompute it later.
        switchesKey = "poster_switches_6_12_0" + (AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getAccount().ssoid : "");
        // A missing preference entry yields a default PosterSwitches rather than null, so a fresh
        // account starts with an object whose fields can be set.
        posterSwitches = StringUtils.isEmpty(PreferenceManager.getStringData(switchesKey)) ? new PosterSwitches() : GsonUtils.fromJson(PreferenceManager.getStringData(switchesKey), PosterSwitches.class);
    }

    public SharePosterPresenter(Activity activity, PosterLoadView posterLoadView) {
        // Routes the view to one of the two slots by type; a null view leaves both slots null, and
        // every display call then does nothing.
        if (posterLoadView instanceof PosterFragmentLoadView) {
            this.fragmentLoadView = (PosterFragmentLoadView) posterLoadView;
        } else if (posterLoadView != null) {
            this.loadView = posterLoadView;
        }
        this.activity = activity;
        this.cacheController = new CacheBitmapController();
        // The handler is created on the constructing thread's looper, so delayed loads run on that
        // thread, normally the UI thread.
        this.handler = new MyHandler(this);
    }

    public static boolean isDateSwitchEnabled() {
        // Every switch query requires a logged-in account first, so all switches read as off when
        // logged out, whatever is stored.
        return AccountManager.getInstance().isLogin() && posterSwitches != null && posterSwitches.dateSwitch != null && posterSwitches.dateSwitch.enabled;
    }

    public static boolean isNightSwitchEnabled() {
        return AccountManager.getInstance().isLogin() && posterSwitches != null && posterSwitches.nightSwitch != null && posterSwitches.nightSwitch.enabled;
    }

    public static boolean isPersonalSwitchEnabled() {
        return AccountManager.getInstance().isLogin() && posterSwitches != null && posterSwitches.personalSwitch != null && posterSwitches.personalSwitch.enabled;
    }

    public static boolean isProductSwitchEnabled() {
        // The product switch also needs the global product poster flag, so it stays off even when
        // the stored switch is enabled if that flag is false.
        return GlobalVariable.isProductPosterEnabled() && AccountManager.getInstance().isLogin() && posterSwitches != null && posterSwitches.productSwitch != null && posterSwitches.productSwitch.enabled;
    }

    private boolean isActivityUnavailable() {
        // Also true after onDestroy, because the activity field is cleared there.
        return this.activity == null || this.activity.isFinishing();
    }

    private boolean isPosterPage() {
        // Only these four screens show the night background watermark and night text marks.
        return this.activity instanceof PosterDetailActivity || (this.activity instanceof PosterListActivity) || (this.activity instanceof PromotionDetailActivity) || (this.activity instanceof PromotionGuideActivity);
    }

    /**
     * Returns -1 when the switches or the night entry are missing; this value is sent as-is in the
     * mark request.
     */
    public static int getNightSwitchValue() {
        if (posterSwitches == null || posterSwitches.nightSwitch == null) {
            return -1;
        }
        return posterSwitches.nightSwitch.day;
    }

    /**
     * Returns null when the personal entry is missing, which makes card watermarks count as empty
     * in loadPoster and fetchPosterData.
     */
    public static String getPersonalMarkType() {
        if (posterSwitches == null || posterSwitches.personalSwitch == null) {
            return null;
        }
        return posterSwitches.personalSwitch.userGroups;
    }

    public static PosterSwitches getSwitches() {
        return posterSwitches;
    }

    /**
     * Persists the current in-memory switches under the key of the logged-in account; the setX
     * methods below only change memory, so they must be followed by this call to survive a
     * restart.
     */
    public static void saveSwitches() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        switchesKey = "poster_switches_6_12_0" + AccountManager.getInstance().getAccount().ssoid;
        if (posterSwitches != null) {
            PreferenceManager.setData(switchesKey, GsonUtils.toJson(posterSwitches));
        }
    }

    /**
     * Replaces the shared switches and stores them; a null argument clears the in-memory switches
     * without touching storage, and nothing happens at all while logged out.
     */
    public static void updateSwitches(PosterSwitches switches) {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        switchesKey = "poster_switches_6_12_0" + AccountManager.getInstance().getAccount().ssoid;
        posterSwitches = switches;
        if (switches != null) {
            PreferenceManager.setData(switchesKey, GsonUtils.toJson(switches));
        }
    }

    /**
     * Changes only the in-memory flag and does nothing when the entry is missing; call
     * saveSwitches afterwards to persist it.
     */
    public static void setDateSwitch(boolean enabled) {
        if (posterSwitches != null && posterSwitches.dateSwitch != null) {
            posterSwitches.dateSwitch.enabled = enabled;
        }
    }

    public static void setPersonalSwitch(boolean enabled) {
        if (posterSwitches != null && posterSwitches.personalSwitch != null) {
            posterSwitches.personalSwitch.enabled = enabled;
        }
    }

    public static void setPersonalMarkType(String markType) {
        if (posterSwitches != null && posterSwitches.personalSwitch != null) {
            posterSwitches.personalSwitch.userGroups = markType;
        }
    }

    public static void setCompanySwitch(boolean enabled) {
        if (posterSwitches != null && posterSwitches.companySwitch != null) {
            posterSwitches.companySwitch.enabled = enabled;
        }
    }

    public static void setNightSwitch(boolean enabled) {
        if (posterSwitches != null && posterSwitches.nightSwitch != null) {
            posterSwitches.nightSwitch.enabled = enabled;
        }
    }

    public static void setNightSwitchValue(int mode) {
        if (posterSwitches != null && posterSwitches.nightSwitch != null) {
            posterSwitches.nightSwitch.day = mode;
        }
    }

    public static void setProductSwitch(boolean enabled) {
        if (posterSwitches != null && posterSwitches.productSwitch != null) {
            posterSwitches.productSwitch.enabled = enabled;
        }
    }

    /**
     * Reports the company switch on its own; the cache key and mark request use
     * isPersonalAndCompanyEnabled, which also needs the personal switch.
     */
    public static boolean isCompanySwitchEnabled() {
        return AccountManager.getInstance().isLogin() && posterSwitches != null && posterSwitches.companySwitch != null && posterSwitches.companySwitch.enabled;
    }

    /**
     * True only when both entries exist and both are enabled; for example, personal on and company
     * off gives false, and the logo is then neither requested nor drawn.
     */
    public static boolean isPersonalAndCompanyEnabled() {
        return AccountManager.getInstance().isLogin() && posterSwitches != null && posterSwitches.personalSwitch != null && posterSwitches.companySwitch != null && posterSwitches.personalSwitch.enabled && posterSwitches.companySwitch.enabled;
    }

    /**
     * With ignoreProduct false, either personal or product enabled is enough; with true, only
     * personal counts. For example, personal off and product on gives true for false and false for
     * true.
     */
    public static boolean isPersonalOrProductEnabled(boolean ignoreProduct) {
        return AccountManager.getInstance().isLogin() && posterSwitches != null && ((posterSwitches.personalSwitch != null && posterSwitches.personalSwitch.enabled) || (!ignoreProduct && posterSwitches.productSwitch != null && posterSwitches.productSwitch.enabled));
    }

    /**
     * Rebuilds the typeface when none is cached or a change event has arrived; the flag is cleared
     * first, so one event triggers one reload.
     */
    private Typeface getTypeface() {
        if (this.typeface == null || this.typefaceChanged) {
            this.typefaceChanged = false;
            File validFontFile = PosterUtils.getValidFontFile();
            if (validFontFile != null) {
                this.typeface = Typeface.createFromFile(validFontFile);
            }
        }
        // Falls back to the bundled asset font when no valid font file exists or loading it left
        // the field null.
        if (this.typeface == null) {
            this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "D-DIN-Bold.ttf");
        }
        return this.typeface;
    }

    @Override 
    public void onCreate() {
        // Must be called before any login or font change events are to be received.
        EventBus.getDefault().register(this);
    }

    @Override 
    public void onDestroy() {
        // Unregisters and drops any pending debounced load, so the handler cannot call loadPoster
        // after teardown.
        EventBus.getDefault().unregister(this);
        this.handler.removeMessages(MSG_LOAD_POSTER);
        if (this.cacheController != null) {
            // Background tasks already running read the field into a local variable, so clearing
            // it makes their later cache reads and writes skip rather than fail.
            this.cacheController.onDestroy();
            this.cacheController = null;
        }
        if (this.activity != null) {
            // Clearing the activity makes isActivityUnavailable true, which stops later shares, QR
            // drawing and the UI step of applyWatermarks.
            this.activity = null;
        }
    }

    public void setShareType(String shareClickType) {
        this.shareClickType = shareClickType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent loginSuccessEvent) {
        switchesKey = AccountManager.getInstance().isLogin() ? "poster_switches_6_12_0" + AccountManager.getInstance().getAccount().ssoid : "";
        posterSwitches = StringUtils.isEmpty(PreferenceManager.getStringData(switchesKey)) ? new PosterSwitches() : GsonUtils.fromJson(PreferenceManager.getStringData(switchesKey), PosterSwitches.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPosterClockTypefaceChangeEvent(PosterClockTypefaceChangeEvent posterClockTypefaceChangeEvent) {
        // Only flags the font as stale; the new font is read on the next getTypeface call.
        this.typefaceChanged = true;
    }

    /**
     * Should be set before a birthday poster is shared, because showSharePoster reads it when
     * drawing the greeting.
     */
    public void setBlessingName(String blessingName) {
        this.blessingName = blessingName;
    }

    /**
     * Traced as a share click: the annotated parameters become event properties, and the actual
     * share happens in showSharePoster.
     */
    @SensorsTrace("share_click")
    public void startSharePoster(Bitmap bitmap, PosterInfo posterInfo, int categoryCode, String source, String from, boolean postQrTipsEnable, @SensorsTraceParam("type") String type, @SensorsTraceParam("material_id") String materialId,
        @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("object_name") String sharePlatform, @SensorsTraceParam("title") String title, @SensorsTraceParam("share_type") int shareType,
        @SensorsTraceParam("inner_channel") String innerChannel, @SensorsTraceParam("outer_channel") String outerChannel, @SensorsTraceParam("content_list") String contentList,
        @SensorsTraceParam("information") String information, @SensorsTraceParam("status") int status, SharedListener listener, int sharePlatformType) {
        // Boxes the primitive arguments so the trace helper receives every parameter in
        // declaration order.
        JoinPoint joinPoint = Factory.makeJP(startSharePosterPart, this, this, new Object[]{bitmap, posterInfo, Conversions.intObject(categoryCode), source, from, Conversions.booleanObject(postQrTipsEnable), type, materialId, objectId, sharePlatform, title, Conversions.intObject(shareType), innerChannel, outerChannel, contentList, information, Conversions.intObject(status), listener, Conversions.intObject(sharePlatformType)});
        // Delegates to the static wrapper, which first reports the event and then shares.
        traceStartSharePoster(this, bitmap, posterInfo, categoryCode, source, from, postQrTipsEnable, type, materialId, objectId, sharePlatform, title, shareType, innerChannel, outerChannel, contentList, information, status, listener, sharePlatformType, joinPoint, SensorsTraceHelper.getInstance(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reports the event only when the resolved method carries the annotation, then always
     * continues to the share, so tracing never blocks sharing.
     */
    private static final Object traceStartSharePoster(SharePosterPresenter presenter, Bitmap bitmap, PosterInfo posterInfo, int categoryCode, String source, String from, boolean postQrTipsEnable, String type, String materialId, String objectId, String sharePlatform, String title, int shareType, String innerChannel, String outerChannel, String contentList, String information, int status, SharedListener listener, int sharePlatformType, JoinPoint joinPoint, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                // Any failure while reporting is swallowed, so the share still goes ahead.
                SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        // The share runs after the trace whether reporting succeeded or not; the return value is
        // unused.
        showSharePoster(presenter, bitmap, posterInfo, categoryCode, source, from, postQrTipsEnable, type, materialId, objectId, sharePlatform, title, shareType, innerChannel, outerChannel, contentList, information, status, listener, sharePlatformType, proceedingJoinPoint);
        return null;
    }

    /**
     * Shares the given poster bitmap: it may first add the birthday greeting, then wraps the
     * caller's listener with analytics, and finally picks either a direct share or the share
     * dialog.
     */
    private static final void showSharePoster(final SharePosterPresenter presenter, Bitmap bitmap, final PosterInfo posterInfo, final int categoryCode, final String source, final String from, final boolean postQrTipsEnable, final String type, String materialId, String objectId, String sharePlatform, String title, final int shareType, final String innerChannel, final String outerChannel, final String contentList, final String information, int status, final SharedListener listener, int sharePlatformType, JoinPoint joinPoint) {
        // A poster type of 4 marks the posters that get the greeting text drawn by
        // drawBlessingText.
        boolean isBirthdayPoster = posterInfo != null && posterInfo.posterType != null && posterInfo.posterType.intValue() == 4;
        if (isBirthdayPoster && posterInfo.detailInfo != null) {
            // The greeting is drawn on a copy, so the caller's bitmap is left unchanged.
            bitmap = presenter.drawBlessingText(posterInfo.detailInfo.getBirthdayTextStyle(), bitmap);
        }
        // Nothing is shown for a missing or recycled bitmap, and the listener is not called.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Shares started from these two sources are reported with type new and tagged new_detail
        // in the dialog bundle.
        final boolean isNewDetail = "recommend".equals(from) || "poster".equals(from);
        // Forwards every callback to the caller's listener, which may be null; only onStart also
        // records analytics.
        final SharedListener shareListener = new SharedListener() { 
            @Override 
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override 
            public void onFail() {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override 
            public void onStart() {
                try {
                    // Default source by category: 1 maps to the product tag, 2 to the information
                    // tag and anything else to the quotes tag; a non-empty from replaces it.
                    String defaultFrom = categoryCode == 1 ? "app-poster_product" : categoryCode == 2 ? "app-poster_information" : "app_quotes_read";
                    String fromValue = !TextUtils.isEmpty(from) ? from : defaultFrom;
                    // The caller's source is used only for category 3; otherwise it comes from the
                    // activity intent, which throws if the activity is gone, and the catch below
                    // keeps onStart going.
                    String sourceValue = (categoryCode == 3 && !StringUtils.isEmpty(source)) ? source : presenter.activity.getIntent().getStringExtra("source");
                    // Example: from "poster" gives type new; from empty with category 1 gives the
                    // product tag; on the promotion guide screen the type becomes index_popup
                    // either way.
                    String typeValue = !isNewDetail ? fromValue : "new";
                    if (presenter.activity instanceof PromotionGuideActivity) {
                        typeValue = "index_popup";
                    }
                    if (posterInfo != null) {
                        // Position comes from the stored share_id preference, and the poster id is
                        // sent as both id and product id.
                        presenter.analyse(PreferenceManager.getStringData("share_id"), String.valueOf(posterInfo.id), fromValue, typeValue, sourceValue, null, String.valueOf(posterInfo.id));
                        presenter.analyAppPosterShareClick(posterInfo.id, presenter.shareClickType);
                        if (AccountManager.getInstance().isLogin()) {
                            // The template report uses fromType 1 for the index popup and 3
                            // otherwise, with the poster's show time or 0 when no detail is
                            // loaded.
                            presenter.reportShareTemplate(posterInfo.id, "index_popup".equals(typeValue) ? 1 : 3, outerChannel, posterInfo.detailInfo != null ? posterInfo.detailInfo.getShowTime() : 0L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override 
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        };
        // A platform type other than -1 or 1 shares straight to the first platform of that type
        // without a dialog; shareBitmap passes -1, so it always gets the dialog.
        if (sharePlatformType != -1 && sharePlatformType != 1) {
            if (presenter.isActivityUnavailable()) {
                return;
            }
            // Direct sharing needs a live activity; when it is gone the share is dropped without
            // calling the listener.
            ShareProxy shareProxy = new ShareProxy(presenter.activity);
            shareProxy.setContent(null, null, null, null, title, null, null, null, null, null, null, bitmap, ShareProxy.ShareType.IMAGE, new SensorsShareData(type, materialId, objectId, null, title, null, null, outerChannel, shareType, -1), false, true);
            shareProxy.setPlatform2(SharePlatForm.getSharePlatFormsByType(sharePlatformType)[0]);
            shareProxy.setListener(shareListener);
            shareProxy.share();
        } else {
            // Dialog path: the platforms listed come from the same type lookup, and the promotion
            // guide screen replaces the inner channel with its own title.
            ShareDialog.Builder builder = new ShareDialog.Builder();
            String dialogChannel = innerChannel;
            if (presenter.activity instanceof PromotionGuideActivity) {
                dialogChannel = presenter.activity.getString(R.string.title_promotion_guide);
            }
            // The QR tips flag is passed as the dialog's sensors switch.
            builder.setBitmap(bitmap).setShareType(ShareProxy.ShareType.IMAGE).setPlatforms(SharePlatForm.getSharePlatFormsByType(sharePlatformType)).setUseSensors(postQrTipsEnable).setSensorsData(type, materialId, objectId, null, title, null, dialogChannel, outerChannel, shareType);
            ShareDialog dialog = builder.build(presenter.activity);
            Bundle bundle = new Bundle();
            if (posterInfo != null) {
                bundle.putString("product_id", String.valueOf(posterInfo.id));
            }
            if (presenter.activity instanceof PromotionGuideActivity) {
                bundle.putString("type", "index_popup");
            }
            // Runs after the index_popup tag, so on a new-detail share it replaces that tag with
            // new_detail.
            if (isNewDetail) {
                bundle.putString("type", "new_detail");
            }
            // The bundle carries the poster id and type into the dialog before it is shown; the
            // dialog shows only if it permits it.
            dialog.restoreShareState(bundle);
            dialog.setSharedListener(shareListener);
            dialog.showIfPermitted();
        }
    }

    /**
     * Entry point for displaying a poster; records the index now, so that older callbacks stop,
     * and schedules the actual load through the handler.
     */
    public void showPoster(PosterInfo posterInfo, int index, boolean refresh) {
        this.currentIndex = index;

        // The handler reads these fields when its message fires, not when it is posted, so the
        // latest call wins.
        this.pendingPosterInfo = posterInfo;
        this.pendingIndex = index;
        this.pendingRefresh = refresh;
        // Removing the queued message means a burst of calls ends in one load for the last poster.
        this.handler.removeMessages(MSG_LOAD_POSTER);
        // Example: calls at 1000 ms and 1200 ms put the second load 300 ms later; a call at 1400
        // ms after one at 1000 ms loads at once. The first call ever, with lastLoadTime still 0,
        // is also immediate.
        long currentTimeMillis = System.currentTimeMillis();
        // Requests closer than 300 ms to the previous one are delayed
        this.handler.sendEmptyMessageDelayed(MSG_LOAD_POSTER, this.lastLoadTime == 0 || currentTimeMillis - this.lastLoadTime >= 300 ? 0L : 300L);
        // Updated on every call, even a delayed one, so steady calls under 300 ms apart keep being
        // delayed.
        this.lastLoadTime = currentTimeMillis;
    }

    /**
     * Decides between a cached composition and a network fetch, and updates the join and birthday
     * state on the fragment view first.
     */
    private void loadPoster(final PosterInfo posterInfo, final int index, boolean refresh) {
        this.currentIndex = index;
        // A poster can be joined only in category 2 with type 0 and join status 0; for example,
        // category 2, type 0 and status 1 gives false.
        boolean joinable = posterInfo.categoryCode == 2 && posterInfo.posterType != null && posterInfo.posterType.intValue() == 0 && posterInfo.joinStatus != null && posterInfo.joinStatus.intValue() == 0;
        if (this.fragmentLoadView != null) {
            this.fragmentLoadView.updateJoinState(joinable, posterInfo.id);
        }
        boolean birthdayPoster = posterInfo.posterType != null && posterInfo.posterType.intValue() == 4;
        // Birthday posters are exempt from this check even when the date switch is on.
        if (isDateSwitchEnabled()) {
            PosterDetailInfo detailInfo = posterInfo.detailInfo;
            if (detailInfo != null && !birthdayPoster) {
                List<PosterDetailInfo.WaterMark> waterMarksOfDate = detailInfo.getWaterMarksOfDate();
                // Date watermarks are missing, so the marks are fetched again
                if (waterMarksOfDate == null || waterMarksOfDate.isEmpty()) {
                    fetchPosterData(posterInfo, index, refresh);
                    return;
                }
            }
        }
        // Joined means join status 1 in category 2; a null status counts as not joined.
        boolean joined = posterInfo.joinStatus != null && posterInfo.joinStatus.intValue() == 1 && posterInfo.categoryCode == 2;
        if (this.fragmentLoadView != null) {
            this.fragmentLoadView.setBirthdayPoster(birthdayPoster);
            this.fragmentLoadView.setJoined(joined);
            this.fragmentLoadView.showPosterResult(posterInfo, index);
        }
        int categoryCode = posterInfo.categoryCode;
        boolean productPoster = categoryCode == 1 || categoryCode == 2;
        boolean nightPoster = posterInfo.posterType != null && posterInfo.posterType.intValue() == 2;
        // Night posters are fetched again every time while the night switch is on, so they never
        // come from the cache.
        if (isNightSwitchEnabled() && nightPoster) {
            fetchPosterData(posterInfo, index, refresh);
            return;
        }
        // Forces a refresh for product posters (category 1 or 2) when personal and company marks
        // are on but no company logo was shown last time, or when the loaded detail has no logo
        // mark.
        if (!isPersonalAndCompanyEnabled() || this.companyLogoShown || !productPoster) {
            if (isPersonalAndCompanyEnabled()) {
                PosterDetailInfo detailInfo = posterInfo.detailInfo;
                if (detailInfo != null && detailInfo.getWaterMarkOfCompanyLogo() == null && productPoster) {
                    refresh = true;
                }
            }
        } else {
            refresh = true;
        }
        // Without a refresh, a composition cached under the same URLs and switch state is reused,
        // skipping the network.
        if (!refresh) {
            PosterDetailInfo detailInfo = posterInfo.detailInfo;
            if (detailInfo != null) {
                String backgroundUrl = detailInfo.getBackgroundUrl();
                PosterDetailInfo.WaterMark waterMarkOfCard = detailInfo.getWaterMarkOfCard();
                String cardUrl = waterMarkOfCard != null ? waterMarkOfCard.getWatermarkUrl() : null;
                PosterDetailInfo.WaterMark waterMarkOfCompanyLogo = detailInfo.getWaterMarkOfCompanyLogo();
                String logoUrl = waterMarkOfCompanyLogo != null ? waterMarkOfCompanyLogo.getWatermarkUrl() : null;
                PosterDetailInfo.WaterMark waterMarkOfProductInfo = detailInfo.getWaterMarkOfProductInfo();
                String productUrl = waterMarkOfProductInfo != null ? waterMarkOfProductInfo.getWatermarkUrl() : null;
                // The night background is considered only on poster screens, matching
                // applyWatermarks and the cache key used when the image is stored.
                PosterDetailInfo.WaterMark waterMarkOfNightBg = isPosterPage() ? detailInfo.getWaterMarkOfNightBg() : null;
                String nightUrl = waterMarkOfNightBg != null ? waterMarkOfNightBg.getWatermarkUrl() : null;
                // A mark counts as empty when its URL is missing or its switch is off; for the
                // card, a missing personal mark type also counts, so the key matches the one built
                // after composing.
                boolean cardEmpty = waterMarkOfCard == null || StringUtils.isEmpty(cardUrl) || !isPersonalSwitchEnabled() || StringUtils.isEmpty(getPersonalMarkType());
                boolean logoEmpty = waterMarkOfCompanyLogo == null || StringUtils.isEmpty(logoUrl) || !isPersonalSwitchEnabled() || !isCompanySwitchEnabled();
                boolean productEmpty = waterMarkOfProductInfo == null || StringUtils.isEmpty(productUrl) || !isProductSwitchEnabled();
                boolean nightEmpty = waterMarkOfNightBg == null || StringUtils.isEmpty(nightUrl) || !isNightSwitchEnabled();
                if (!StringUtils.isEmpty(backgroundUrl)) {
                    // Built from the same inputs as in onWatermarkImageLoaded, so a composition
                    // stored there is found here.
                    final String cacheKey = buildCacheKey(backgroundUrl, cardUrl, logoUrl, productUrl, nightUrl, cardEmpty, logoEmpty, productEmpty, nightEmpty);
                    final boolean refreshFlag = refresh;
                    // The cache lookup runs off the UI thread, and the result is handled on the UI
                    // thread.
                    Task.callInBackground(() -> {
                        CacheBitmapController controller = this.cacheController;
                        return controller != null ? controller.getBitmap(cacheKey) : null;
                    }).continueWith(task -> {
                        Bitmap cachedBitmap = task.getResult();
                        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                            applyWatermarks(posterInfo, posterInfo.detailInfo, index, cachedBitmap);
                        } else {
                            // A cache miss falls back to a full fetch with the same refresh flag.
                            fetchPosterData(posterInfo, index, refreshFlag);
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                    return;
                }
                fetchPosterData(posterInfo, index, refresh);
                return;
            }
        }
        fetchPosterData(posterInfo, index, refresh);
    }

    /**
     * Shows the loading state, then fetches the mark info and the poster template in parallel;
     * when both finish it updates the poster from the template and continues to the image
     * downloads, or shows the load state when no usable background comes back.
     */
    private void fetchPosterData(final PosterInfo posterInfo, final int index, final boolean refresh) {
        // Skips the whole fetch when another poster was requested after this one was scheduled.
        if (this.currentIndex != index) {
            return;
        }
        // Hides any ad QR code from a previous poster and shows the plain poster with a loading
        // indicator.
        if (this.fragmentLoadView != null) {
            this.fragmentLoadView.setAdvQrCodeVisible(false);
            this.fragmentLoadView.showPoster(posterInfo, index);
            this.fragmentLoadView.showPosterLoading(index);
        }
        if (this.loadView != null) {
            this.loadView.showPoster(posterInfo, index);
            this.loadView.showPosterProgress(index);
        }
        try {
            List<Task<?>> tasks = new ArrayList<>();
            // The request encodes the switches as flags: date 1 or 0, the night value, the
            // personal mark type only when personal is on, company 1 only when personal and
            // company are both on, and product 1 or 0.
            final Task<PosterMarkDto> markTask = Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPosterMarkInfo(posterInfo.id, SharePosterPresenter.isDateSwitchEnabled() ? 1 : 0, SharePosterPresenter.getNightSwitchValue(), SharePosterPresenter.isPersonalSwitchEnabled() ? SharePosterPresenter.getPersonalMarkType() : null, SharePosterPresenter.isPersonalAndCompanyEnabled() ? 1 : 0, SharePosterPresenter.isProductSwitchEnabled() ? 1 : 0, refresh));
            final Task<PosterInfoDTO> templateTask = Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPosterTemplate(posterInfo.id));
            tasks.add(markTask);
            tasks.add(templateTask);
            // Continues once both tasks finish; a failed task yields a null result here, which the
            // null checks below absorb.
            Task.whenAll(tasks).continueWith(task -> {
                // Checked again after the network round trip, since the user may have moved on
                // meanwhile.
                if (SharePosterPresenter.this.currentIndex != index) {
                    return null;
                }
                PosterInfoDTO posterInfoDTO = templateTask.getResult();
                boolean logoShown = true;
                // Only a return code beginning with 2 and non-null data update the poster.
                if (posterInfoDTO != null && posterInfoDTO.retCode.startsWith("2") && posterInfoDTO.data != null) {
                    boolean noDetail = posterInfoDTO.data.detailInfo == null;
                    String backgroundUrl = noDetail ? posterInfoDTO.data.imageUrl : posterInfoDTO.data.detailInfo.getBackgroundUrl();
                    if (noDetail) {
                        // Without a detail object, one is created so that the template image URL
                        // can be stored as the background.
                        posterInfo.detailInfo = new PosterDetailInfo();
                    }
                    posterInfo.detailInfo.setBackgroundUrl(backgroundUrl);
                    posterInfo.joinStatus = posterInfoDTO.data.joinStatus;
                    posterInfo.joinNumber = posterInfoDTO.data.joinNumber;
                    posterInfo.categoryCode = posterInfoDTO.data.categoryCode;
                    posterInfo.summary = posterInfoDTO.data.summary;
                    posterInfo.posterType = posterInfoDTO.data.posterType;
                    final boolean joinable = posterInfo.categoryCode == 2 && posterInfo.posterType != null && posterInfo.posterType.intValue() == 0 && posterInfo.joinStatus != null && posterInfo.joinStatus.intValue() == 0;
                    // The view update runs on the UI thread, while the field updates above happen
                    // on the current thread.
                    Task.call(() -> {
                        if (SharePosterPresenter.this.fragmentLoadView != null) {
                            SharePosterPresenter.this.fragmentLoadView.updateJoinState(joinable, posterInfo.id);
                        }
                        final boolean birthdayPoster = posterInfo.posterType != null && posterInfo.posterType.intValue() == 4;
                        final boolean joined = posterInfo.joinStatus != null && posterInfo.joinStatus.intValue() == 1 && posterInfo.categoryCode == 2;
                        if (SharePosterPresenter.this.fragmentLoadView != null) {
                            SharePosterPresenter.this.fragmentLoadView.setBirthdayPoster(birthdayPoster);
                            SharePosterPresenter.this.fragmentLoadView.setJoined(joined);
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                }
                // Only a successful mark response with data leads to image loading; any other
                // result falls through to the load state.
                PosterMarkDto posterMarkDto = markTask.getResult();
                if (posterMarkDto != null && posterMarkDto.isOk && posterMarkDto.getData() != null) {
                    PosterDetailInfo data = posterMarkDto.getData();
                    String backgroundUrl = data.getBackgroundUrl();
                    PosterDetailInfo.WaterMark waterMarkOfCard = data.getWaterMarkOfCard();
                    String cardUrl = waterMarkOfCard != null ? waterMarkOfCard.getWatermarkUrl() : null;
                    PosterDetailInfo.WaterMark waterMarkOfCompanyLogo = data.getWaterMarkOfCompanyLogo();
                    String logoUrl = waterMarkOfCompanyLogo != null ? waterMarkOfCompanyLogo.getWatermarkUrl() : null;
                    // logoShown stays true only when personal and company marks are on and a logo
                    // URL arrived.
                    if (!SharePosterPresenter.isPersonalAndCompanyEnabled() || !StringUtils.isNotEmpty(logoUrl)) {
                        logoShown = false;
                    }
                    // Remembered for the refresh decision in the next loadPoster.
                    SharePosterPresenter.this.companyLogoShown = logoShown;
                    PosterDetailInfo.WaterMark waterMarkOfNightBg = SharePosterPresenter.this.isPosterPage() ? data.getWaterMarkOfNightBg() : null;
                    String nightUrl = waterMarkOfNightBg != null ? waterMarkOfNightBg.getWatermarkUrl() : null;
                    PosterDetailInfo.WaterMark waterMarkOfProductInfo = data.getWaterMarkOfProductInfo();
                    String productUrl = waterMarkOfProductInfo != null ? waterMarkOfProductInfo.getWatermarkUrl() : null;
                    // Bundles the URLs and the detail from the mark response for the next step;
                    // the night URL is already null off poster screens.
                    return new ContinueMarkData(backgroundUrl, cardUrl, logoUrl, nightUrl, productUrl, data);
                }
                return null;
            }).continueWith(markDataTask -> {
                // Null here means the mark fetch failed or returned nothing usable.
                final ContinueMarkData continueMarkData = markDataTask.getResult();
                if (continueMarkData != null) {
                    // These empty flags repeat the rules used in loadPoster, so the key built
                    // after composing matches the key loadPoster looks up.
                    boolean backgroundEmpty = StringUtils.isEmpty(continueMarkData.getBackgroundUrl());
                    boolean cardEmpty = StringUtils.isEmpty(continueMarkData.getCardUrl()) || !SharePosterPresenter.isPersonalSwitchEnabled() || StringUtils.isEmpty(SharePosterPresenter.getPersonalMarkType());
                    boolean logoEmpty = StringUtils.isEmpty(continueMarkData.getLogoUrl()) || !SharePosterPresenter.isPersonalSwitchEnabled() || !SharePosterPresenter.isCompanySwitchEnabled();
                    boolean nightEmpty = StringUtils.isEmpty(continueMarkData.getNightUrl()) || !SharePosterPresenter.isNightSwitchEnabled();
                    boolean productEmpty = StringUtils.isEmpty(continueMarkData.getProductUrl()) || !SharePosterPresenter.isProductSwitchEnabled();
                    // Image loading needs a background; without one, the load state is shown
                    // instead.
                    if (!backgroundEmpty) {
                        SharePosterPresenter.this.loadWatermarkImages(posterInfo, continueMarkData.getDetailInfo(), index, cardEmpty, logoEmpty, nightEmpty, productEmpty);
                        return null;
                    }
                }
                // Failure path: the view shows its load state for this index.
                Task.call(() -> {
                    if (SharePosterPresenter.this.fragmentLoadView != null) {
                        SharePosterPresenter.this.fragmentLoadView.showLoadState(index);
                    }
                    if (SharePosterPresenter.this.loadView != null) {
                        SharePosterPresenter.this.loadView.showLoadState(index);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
                return null;
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads the background and every non-empty watermark image, from the cache or the network, and
     * funnels each result into onWatermarkImageLoaded, which composes once all have reported.
     */
    private void loadWatermarkImages(final PosterInfo posterInfo, final PosterDetailInfo detailInfo, final int index, final boolean cardEmpty, final boolean logoEmpty, final boolean nightEmpty, final boolean productEmpty) {
        if (this.currentIndex != index) {
            return;
        }
        // The background comes from the detail when one exists, otherwise from the poster's own
        // image URL.
        final String backgroundUrl = detailInfo != null ? detailInfo.getBackgroundUrl() : posterInfo != null ? posterInfo.imageUrl : null;
        // URLs are resolved only for marks not flagged empty; the flags guarantee the matching
        // watermark exists when detailInfo is non-null.
        final String cardUrl = (!cardEmpty && detailInfo != null) ? detailInfo.getWaterMarkOfCard().getWatermarkUrl() : null;
        final String logoUrl = (!logoEmpty && detailInfo != null) ? detailInfo.getWaterMarkOfCompanyLogo().getWatermarkUrl() : null;
        final String nightUrl = (!nightEmpty && detailInfo != null) ? detailInfo.getWaterMarkOfNightBg().getWatermarkUrl() : null;
        final String productUrl = (!productEmpty && detailInfo != null) ? detailInfo.getWaterMarkOfProductInfo().getWatermarkUrl() : null;
        // Five shared slots, filled by the callbacks: 0 background, 1 card, 2 logo, 3 night, 4
        // product. A null entry means that image has not reported yet.
        final Boolean[] loadResults = new Boolean[5];
        final Bitmap[] bitmaps = new Bitmap[5];
        Task.callInBackground(() -> {
            // Every image, whether cached or downloaded, reports through this one listener; a load
            // type of 0 counts as success and any other value as failure.
            ImageUtils.ILoadImageListener imageListener = (imgLoadType, url, bitmap) -> onWatermarkImageLoaded(index, backgroundUrl, loadResults, bitmaps, cardUrl, logoUrl, nightUrl, productUrl, cardEmpty, logoEmpty, nightEmpty, productEmpty, posterInfo, detailInfo, imgLoadType, url, bitmap);
            CacheBitmapController controller = SharePosterPresenter.this.cacheController;
            try {
                // A cached image is reported at once as a success; otherwise an empty URL is
                // reported as a failure, and anything else is downloaded and reported when done.
                Bitmap backgroundBitmap = controller != null ? controller.getBitmap(backgroundUrl) : null;
                if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                    imageListener.onResult(0, backgroundUrl, backgroundBitmap);
                } else if (StringUtils.isEmpty(backgroundUrl)) {
                    // Reporting a failure for an empty background makes onWatermarkImageLoaded
                    // show the load state instead of waiting forever.
                    imageListener.onResult(1, backgroundUrl, backgroundBitmap);
                } else {
                    ImageUtils.downloadImage(SharePosterPresenter.this.activity, backgroundUrl, imageListener, false);
                }
                // Skipped marks never report, and onWatermarkImageLoaded does not wait for them
                // because their empty flag is set.
                if (!cardEmpty) {
                    Bitmap cardBitmap = controller != null ? controller.getBitmap(cardUrl) : null;
                    if (cardBitmap != null && !cardBitmap.isRecycled()) {
                        imageListener.onResult(0, cardUrl, cardBitmap);
                    } else if (StringUtils.isEmpty(cardUrl)) {
                        imageListener.onResult(1, cardUrl, cardBitmap);
                    } else {
                        ImageUtils.downloadImage(SharePosterPresenter.this.activity, cardUrl, imageListener, false);
                    }
                }
                if (!logoEmpty) {
                    Bitmap logoBitmap = controller != null ? controller.getBitmap(logoUrl) : null;
                    if (logoBitmap != null && !logoBitmap.isRecycled()) {
                        imageListener.onResult(0, logoUrl, logoBitmap);
                    } else if (StringUtils.isEmpty(logoUrl)) {
                        imageListener.onResult(1, logoUrl, logoBitmap);
                    } else {
                        ImageUtils.downloadImage(SharePosterPresenter.this.activity, logoUrl, imageListener, false);
                    }
                }
                if (!nightEmpty) {
                    Bitmap nightBitmap = controller != null ? controller.getBitmap(nightUrl) : null;
                    if (nightBitmap != null && !nightBitmap.isRecycled()) {
                        imageListener.onResult(0, nightUrl, nightBitmap);
                    } else if (StringUtils.isEmpty(nightUrl)) {
                        imageListener.onResult(1, nightUrl, nightBitmap);
                    } else {
                        ImageUtils.downloadImage(SharePosterPresenter.this.activity, nightUrl, imageListener, false);
                    }
                }
                if (!productEmpty) {
                    Bitmap productBitmap = controller != null ? controller.getBitmap(productUrl) : null;
                    if (productBitmap != null && !productBitmap.isRecycled()) {
                        imageListener.onResult(0, productUrl, productBitmap);
                    } else if (StringUtils.isEmpty(productUrl)) {
                        imageListener.onResult(1, productUrl, productBitmap);
                    } else {
                        ImageUtils.downloadImage(SharePosterPresenter.this.activity, productUrl, imageListener, false);
                    }
                }
            } catch (Exception ignored) {
                // Any exception while requesting images ends in the load state for this index.
                Task.call(() -> {
                    if (SharePosterPresenter.this.fragmentLoadView != null) {
                        SharePosterPresenter.this.fragmentLoadView.showLoadState(index);
                    }
                    if (SharePosterPresenter.this.loadView != null) {
                        SharePosterPresenter.this.loadView.showLoadState(index);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            }
            return null;
        });
    }

    /**
     * Builds the cache key of a composed poster as the MD5 of the background URL plus only the
     * parts that are drawn; a true flag means that part is absent.
     */
    private String buildCacheKey(String bg, String storeCard, String companyLogo, String info,
                                   String nightBg, boolean cardBool, boolean logoBool, boolean infoBool, boolean nightBool) {
        String personalMarkType = getPersonalMarkType();
        String logoDisplay;
        if (isPersonalAndCompanyEnabled()) {
            logoDisplay = "true";
        } else {
            logoDisplay = "false";
        }
        // Logs every input, so a cache miss can be traced to the part that differed.
        LogUtil.i(TAG, "------CacheKey detail------\nbackgroundUrl = " + bg + "\ncardUrl = " + storeCard + "\nlogoUrl = " + companyLogo
            + "\nproductUrl = " + info + "\nmarkNightUrl = " + nightBg + "\npersonalMarkType = " + personalMarkType
            + ", isLogoDisplay = " + logoDisplay + "\nisCardEmpty = " + cardBool + ", isLogoEmpty = " + logoBool + ", isProductEmpty = "
            + infoBool + ", isClockTimeEmpty = " + nightBool);
        // Checked in order: all four absent gives MD5(bg) only; all present adds every URL, the
        // mark type and the logo flag; the rest follow by combination. For example, only the card
        // present gives MD5(bg + card + markType + logoFlag). The product-and-night pair and the
        // single product or single night cases leave out the mark type and logo flag.
        return (cardBool && logoBool && infoBool && nightBool) ? MD5Utils.MD5(bg) : (!cardBool && !logoBool && !infoBool && !nightBool) ? MD5Utils.MD5(bg + storeCard + companyLogo + info + nightBg + personalMarkType + logoDisplay) 
         : (!cardBool && !logoBool && !infoBool) ? MD5Utils.MD5(bg + storeCard + companyLogo + info + personalMarkType + logoDisplay) 
         : (!cardBool && !logoBool && !nightBool) ? MD5Utils.MD5(bg + storeCard + companyLogo + nightBg + personalMarkType + logoDisplay) 
         : (!cardBool && !infoBool && !nightBool) ? MD5Utils.MD5(bg + storeCard + info + nightBg + personalMarkType + logoDisplay) 
         : (!logoBool && !infoBool && !nightBool) ? MD5Utils.MD5(bg + companyLogo + info + nightBg + personalMarkType + logoDisplay) 
         : (!cardBool && !logoBool) ? MD5Utils.MD5(bg + storeCard + companyLogo + personalMarkType + logoDisplay) 
         : (!cardBool && !infoBool) ? MD5Utils.MD5(bg + storeCard + info + personalMarkType + logoDisplay) 
         : (!cardBool && !nightBool) ? MD5Utils.MD5(bg + storeCard + nightBg + personalMarkType + logoDisplay) : (!logoBool && !infoBool) ? MD5Utils.MD5(bg + companyLogo + info + personalMarkType + logoDisplay) : (!logoBool && !nightBool) ? MD5Utils.MD5(bg + companyLogo + nightBg + personalMarkType + logoDisplay) : (!infoBool && !nightBool) ? MD5Utils.MD5(bg + info + nightBg) : (!cardBool) ? MD5Utils.MD5(bg + storeCard + personalMarkType + logoDisplay) : (!logoBool) ? MD5Utils.MD5(bg + companyLogo + personalMarkType + logoDisplay) : !infoBool ? MD5Utils.MD5(bg + info) : MD5Utils.MD5(bg + nightBg);
    }

    /**
     * Records one finished image into its slot or slots and, once every needed slot is filled,
     * composes the watermarks over the background in a fixed order. It is synchronized because
     * downloads can report from several threads.
     */
    public synchronized void onWatermarkImageLoaded(int index, String backgroundUrl, Boolean[] loadResults, Bitmap[] bitmaps, String cardUrl, String logoUrl, String nightUrl, String productUrl, boolean cardEmpty, boolean logoEmpty, boolean nightEmpty, boolean productEmpty, PosterInfo posterInfo, PosterDetailInfo detailInfo, int imgLoadType, String url, Bitmap bitmap) {
        // A result for a poster the user has left is dropped without touching the slots.
        if (this.currentIndex != index) {
            return;
        }
        // Matched by URL, so an image whose URL equals another slot's URL fills both slots from
        // one callback.
        if (url != null && url.equals(backgroundUrl)) {
            Boolean success = false;
            if (imgLoadType == 0) {
                success = true;
            }
            loadResults[0] = success;
            if (bitmap != null && !bitmap.isRecycled()) {
                // A mutable copy is stored, so later drawing and recycling never touch the bitmap
                // handed back by the loader or the cache.
                bitmaps[0] = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            CacheBitmapController controller = this.cacheController;
            // Only successful loads are cached, under their own URL, so later compositions can
            // skip the download.
            if (success && controller != null) {
                controller.putBitmap(url, bitmap);
            }
        }
        if (url != null && url.equals(cardUrl)) {
            Boolean success = false;
            if (imgLoadType == 0) {
                success = true;
            }
            loadResults[1] = success;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmaps[1] = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            CacheBitmapController controller = this.cacheController;
            if (success && controller != null) {
                controller.putBitmap(url, bitmap);
            }
        }
        if (url != null && url.equals(logoUrl)) {
            Boolean success = false;
            if (imgLoadType == 0) {
                success = true;
            }
            loadResults[2] = success;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmaps[2] = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            CacheBitmapController controller = this.cacheController;
            if (success && controller != null) {
                controller.putBitmap(url, bitmap);
            }
        }
        if (url != null && url.equals(nightUrl)) {
            Boolean success = false;
            if (imgLoadType == 0) {
                success = true;
            }
            loadResults[3] = success;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmaps[3] = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            CacheBitmapController controller = this.cacheController;
            if (success && controller != null) {
                controller.putBitmap(url, bitmap);
            }
        }
        if (url != null && url.equals(productUrl)) {
            Boolean success = false;
            if (imgLoadType == 0) {
                success = true;
            }
            loadResults[4] = success;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmaps[4] = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            CacheBitmapController controller = this.cacheController;
            if (success && controller != null) {
                controller.putBitmap(url, bitmap);
            }
        }
        // Snapshot of all slots after this update; null still means waiting.
        Boolean backgroundResult = loadResults[0];
        Boolean cardResult = loadResults[1];
        Boolean logoResult = loadResults[2];
        Boolean nightResult = loadResults[3];
        Boolean productResult = loadResults[4];
        // Any needed image that reported failure ends the load with the load state; the background
        // is always needed, and other slots only when their mark is not empty.
        if ((backgroundResult != null && !backgroundResult.booleanValue()) || (!cardEmpty && cardResult != null && !cardResult.booleanValue()) || (!logoEmpty && logoResult != null && !logoResult.booleanValue()) || (!nightEmpty && nightResult != null && !nightResult.booleanValue()) || (!productEmpty && productResult != null && !productResult.booleanValue())) {
            Task.call(() -> {
                if (this.fragmentLoadView != null) {
                    this.fragmentLoadView.showLoadState(index);
                }
                if (this.loadView != null) {
                    this.loadView.showLoadState(index);
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }
        // Wait until every needed image has reported back
        if (backgroundResult == null || (!cardEmpty && cardResult == null) || (!logoEmpty && logoResult == null) || (!nightEmpty && nightResult == null) || (!productEmpty && productResult == null)) {
            return;
        }
        // With no image watermarks, the background copy goes straight to the text mark step.
        if (cardEmpty && logoEmpty && nightEmpty && productEmpty) {
            Task.call(() -> {
                posterInfo.detailInfo = detailInfo;
                if (this.fragmentLoadView != null) {
                    this.fragmentLoadView.showPoster(posterInfo, index);
                }
                // Reset before composing, so the first mark that wants a divider gets one.
                this.dividerDrawn = false;
                applyWatermarks(posterInfo, detailInfo, index, bitmaps[0]);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }
        // Categories 1 and 2 are product posters; the rest extend the canvas.
        boolean notProductPoster = posterInfo.categoryCode != 2 && posterInfo.categoryCode != 1;
        // Non-product posters grow a band below the image when the personal switch is on; the
        // product switch is ignored here because notProductPoster is passed as ignoreProduct.
        boolean extendHeight = notProductPoster && isPersonalOrProductEnabled(notProductPoster);
        this.dividerDrawn = false;
        Bitmap composed = bitmaps[0];
        if (!logoEmpty) {
            // The logo is composed only while the join status is exactly 0; a null or other status
            // skips it even though it was downloaded.
            if (posterInfo.joinStatus != null && posterInfo.joinStatus.intValue() == 0 && detailInfo != null) {
                if (composed == null) {
                    composed = bitmaps[0];
                }
                // Composed first, so it may take the divider; the logo is drawn at its mark's
                // coordinates without the QR background.
                composed = composeWatermark(composed, bitmaps[2], detailInfo.getWaterMarkOfCompanyLogo().getCoordinateX(), detailInfo.getWaterMarkOfCompanyLogo().getCoordinateY(), extendHeight, !this.dividerDrawn && isPersonalOrProductEnabled(notProductPoster), false);
                this.dividerDrawn = true;
            }
        }
        if (!productEmpty) {
            if ((posterInfo.categoryCode == 1 || posterInfo.categoryCode == 2) && detailInfo != null) {
                // The product mark appears only on product posters and is drawn over the QR
                // background frame.
                composed = composeWatermark(composed != null ? composed : bitmaps[0], bitmaps[4], detailInfo.getWaterMarkOfProductInfo().getCoordinateX(), detailInfo.getWaterMarkOfProductInfo().getCoordinateY(), extendHeight, !this.dividerDrawn && isPersonalOrProductEnabled(notProductPoster), true);
                this.dividerDrawn = true;
            }
        }
        // The card also receives the divider if neither the logo nor the product claimed it.
        if (!cardEmpty && detailInfo != null) {
            composed = composeWatermark(composed != null ? composed : bitmaps[0], bitmaps[1], detailInfo.getWaterMarkOfCard().getCoordinateX(), detailInfo.getWaterMarkOfCard().getCoordinateY(), extendHeight, !this.dividerDrawn && isPersonalOrProductEnabled(notProductPoster), false);
            this.dividerDrawn = true;
        }
        if (!nightEmpty && detailInfo != null) {
            if (composed == null) {
                composed = bitmaps[0];
            }
            // The night background never extends the canvas or draws a divider.
            composed = composeWatermark(composed, bitmaps[3], detailInfo.getWaterMarkOfNightBg().getCoordinateX(), detailInfo.getWaterMarkOfNightBg().getCoordinateY(), false, false, false);
        }
        // composeWatermark returns null when its inputs are unusable, so the whole result can be
        // null here and then nothing is shown.
        if (composed != null && !composed.isRecycled()) {
            // The final image is copied and the working bitmap is freed, so only the copy is
            // cached and displayed.
            final Bitmap copy = composed.copy(Bitmap.Config.ARGB_8888, true);
            if (!composed.isRecycled()) {
                // Recycling here is safe for the background slot even when composed is still
                // bitmaps[0], because the copy was taken first.
                composed.recycle();
            }
            if (copy != null && !copy.isRecycled()) {
                // Stored under the same key loadPoster looks up, so the next visit with the same
                // URLs and switches skips every download.
                String cacheKey = buildCacheKey(backgroundUrl, cardUrl, logoUrl, productUrl, nightUrl, cardEmpty, logoEmpty, productEmpty, nightEmpty);
                CacheBitmapController controller = this.cacheController;
                if (controller != null) {
                    controller.putBitmap(cacheKey, copy);
                }
            }
            // Display happens on the UI thread, and the part bitmaps are recycled only after it,
            // on a background thread.
            Task.call(() -> {
                if (copy == null) {
                    if (this.fragmentLoadView != null) {
                        this.fragmentLoadView.showLoadState(index);
                    }
                    if (this.loadView != null) {
                        this.loadView.showLoadState(index);
                    }
                    return null;
                }
                // Locks on the copy so the recycled check and the hand-off to applyWatermarks
                // happen together.
                synchronized (copy) {
                    if (!copy.isRecycled()) {
                        posterInfo.detailInfo = detailInfo;
                        if (this.fragmentLoadView != null) {
                            this.fragmentLoadView.showPoster(posterInfo, index);
                        }
                        applyWatermarks(posterInfo, detailInfo, index, copy);
                    } else {
                        if (this.fragmentLoadView != null) {
                            this.fragmentLoadView.showLoadState(index);
                        }
                        if (this.loadView != null) {
                            this.loadView.showLoadState(index);
                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR).continueWith(task -> {
                // Frees every downloaded part once the display step is done; the displayed copy is
                // separate, so it survives.
                for (Bitmap partBitmap : bitmaps) {
                    if (partBitmap != null && !partBitmap.isRecycled()) {
                        partBitmap.recycle();
                    }
                }
                return null;
            }, Task.BACKGROUND_EXECUTOR);
        }
    }

    /**
     * Draws the text watermarks (date, night and product) on a copy of the bitmap in the
     * background, then shows the result or the load state on the UI thread.
     */
    private void applyWatermarks(final PosterInfo posterInfo, final PosterDetailInfo detailInfo, final int index, final Bitmap bitmap) {
        // A positive category from the detail overrides the poster's own category before drawing.
        if (detailInfo != null && detailInfo.getCategoryCode() > 0) {
            posterInfo.categoryCode = detailInfo.getCategoryCode();
        }
        Task.callInBackground(() -> {
            List<PosterDetailInfo.WaterMark> posterWaterMarks = null;
            // Missing inputs return the bitmap unchanged; the UI step then shows it, or shows the
            // load state when it is null or recycled.
            if (posterInfo == null || posterInfo.detailInfo == null || bitmap == null || bitmap.isRecycled()) {
                return bitmap;
            }
            // The date and night text marks follow their switches, and night marks also need a
            // poster screen; product text marks are drawn whenever the detail has them.
            if (isDateSwitchEnabled()) {
                posterWaterMarks = posterInfo.detailInfo.getWaterMarksOfDate();
            }
            if (isPosterPage() && isNightSwitchEnabled()) {
                List<PosterDetailInfo.WaterMark> waterMarksOfNight = posterInfo.detailInfo.getWaterMarksOfNight();
                if (waterMarksOfNight != null) {
                    if (posterWaterMarks == null) {
                        posterWaterMarks = waterMarksOfNight;
                    } else {
                        posterWaterMarks.addAll(waterMarksOfNight);
                    }
                }
            }
            List<PosterDetailInfo.WaterMark> waterMarksOfProduct = posterInfo.detailInfo.getWaterMarksOfProduct();
            if (waterMarksOfProduct != null) {
                if (posterWaterMarks == null) {
                    posterWaterMarks = waterMarksOfProduct;
                } else {
                    posterWaterMarks.addAll(waterMarksOfProduct);
                }
            }
            // With nothing to draw, the original bitmap is shown as-is, without a copy.
            if (posterWaterMarks == null || posterWaterMarks.size() <= 0) {
                return bitmap;
            }
            // Without a foreground activity the bitmap is returned undrawn.
            final Activity currentActivity = AppManager.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return bitmap;
            }
            // Draws on a mutable copy of the same size, so the input bitmap, which may be cached,
            // stays clean.
            final Bitmap copy = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (PosterDetailInfo.WaterMark waterMark : posterWaterMarks) {
                drawWaterMark(copy, waterMark);
            }
            return copy;
        }).continueWith(task -> {
            // The screen may have closed during drawing, in which case the result is dropped.
            if (this.isActivityUnavailable()) {
                return null;
            }
            Bitmap result = task.getResult();
            // A faulted task gives a null result, which also leads to the load state.
            if (result == null || task.isFaulted() || result.isRecycled()) {
                if (this.fragmentLoadView != null) {
                    this.fragmentLoadView.showLoadState(index);
                }
                if (this.loadView != null) {
                    this.loadView.showLoadState(index);
                }
            } else {
                if (this.fragmentLoadView != null) {
                    this.fragmentLoadView.showBitmap(index, result);
                }
                if (this.loadView != null) {
                    this.loadView.showBitmap(index, result);
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shares through the dialog, because it passes -1 as the platform type, and leaves the object
     * id empty.
     */
    public void shareBitmap(Bitmap bitmap, PosterInfo posterInfo, int categoryCode, String source, String from, boolean postQrTipsEnable, String type, String materialId, String title, int shareType, String innerChannel, String outerChannel, String contentList, String information, int status, SharedListener sharedListener) {
        shareBitmapOnPlatform(bitmap, posterInfo, categoryCode, source, from, postQrTipsEnable, type, materialId, null, title, shareType, innerChannel, outerChannel, contentList, information, status, sharedListener, -1);
    }

    /**
     * Traced share event; the annotated parameters are reported as event properties.
     */
    @EventTrace("app-share_typeid")
    final void analyse(@EventTraceParam("position") String position, @EventTraceParam("id") String id, @EventTraceParam("from") String from, @EventTraceParam("type") String type, @EventTraceParam("source") String source, @EventTraceParam("status_value") String posterStatusValue, @EventTraceParam("product_id") String posterProductId) {
        // Wraps the arguments in a join point for the tracing wrapper.
        JoinPoint joinPoint = Factory.makeJP(analysePart, this, this, new Object[]{position, id, from, type, source, posterStatusValue, posterProductId});
        traceAnalyse(this, position, id, from, type, source, posterStatusValue, posterProductId, joinPoint, EventTraceHelper.getInstance(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reports the event when the method carries the annotation, swallowing any reporting error,
     * then runs executeAnalyse.
     */
    private static final Object traceAnalyse(SharePosterPresenter presenter, String position, String id, String from, String type, String source, String posterStatusValue, String posterProductId, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        executeAnalyse(presenter, position, id, from, type, source, posterStatusValue, posterProductId, proceedingJoinPoint);
        return null;
    }

    /**
     * Traced click event with the poster id and the share click type.
     */
    @EventTrace("app_poster_share_click")
    final void analyAppPosterShareClick(@EventTraceParam("id") int id, @EventTraceParam("type") String type) {
        JoinPoint joinPoint = Factory.makeJP(shareClickPart, this, this, Conversions.intObject(id), type);
        traceAnalyAppPosterShareClick(this, id, type, joinPoint, EventTraceHelper.getInstance(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object traceAnalyAppPosterShareClick(SharePosterPresenter presenter, int id, String type, JoinPoint joinPoint, EventTraceHelper eventTraceHelper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        executeAnalyAppPosterShareClick(presenter, id, type, proceedingJoinPoint);
        return null;
    }

    /**
     * Shares to a given platform type; the object id is always passed as null, and the call goes
     * through the traced startSharePoster.
     */
    public void shareBitmapOnPlatform(Bitmap bitmap, PosterInfo posterInfo, int categoryCode, String source, String from, boolean postQrTipsEnable, String type, String materialId, String sharePlatform, String title, int shareType, String innerChannel, String outerChannel,
                                 String contentList, String information, int status, SharedListener sharedListener, int sharePlatformType) {
        startSharePoster(bitmap, posterInfo, categoryCode, source, from, postQrTipsEnable, type, materialId, null, sharePlatform, title, shareType, innerChannel,
                                outerChannel, contentList, information, status, sharedListener, sharePlatformType);
    }

    private static final void executeAnalyAppPosterShareClick(SharePosterPresenter presenter, int id, String type, JoinPoint joinPoint) {
    }

    private static final void executeAnalyse(SharePosterPresenter presenter, String position, String id, String from, String type, String source, String posterStatusValue, String posterProductId, JoinPoint joinPoint) {
    }

    /**
     * Returns a new bitmap with bitmapSrc at the origin, an optional divider band, an optional QR
     * background frame and bitmapCompose at (drawX, drawY). It returns null when the source is
     * null or either bitmap is recycled.
     */
    private synchronized Bitmap composeWatermark(Bitmap bitmapSrc, Bitmap bitmapCompose, int drawX, int drawY, boolean div, boolean drawDiv, boolean drawQrBackground) {
        Bitmap convertBmp = null;
        if (bitmapSrc != null) {
            if (!bitmapSrc.isRecycled() && bitmapCompose != null && !bitmapCompose.isRecycled()) {
                // The canvas grows only when a divider is requested with div set: for a 1000 px
                // high source, (int)(1000 * 0.22545454) adds 225 px, giving 1225.
                int convertHeight = (drawDiv && div) ? (int) (((float) bitmapSrc.getHeight()) * 0.22545454f) : 0;
                Paint paint = new Paint(1);
                // The new bitmap keeps the source width, so marks whose X lies beyond it are
                // clipped.
                convertBmp = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight() + convertHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(convertBmp);
                // The source is drawn from a mutable copy, leaving the caller's bitmap untouched.
                canvas.drawBitmap(bitmapSrc.copy(Bitmap.Config.ARGB_8888, true), 0.0f, 0.0f, paint);
                if (drawDiv) {
                    if (!div) {
                        // Without div the band overlays the bottom of the image instead: for
                        // height 1000 it covers 128 px, from 872 to 1000.
                        convertHeight = (int) (((float) bitmapSrc.getHeight()) * 0.12852113f);
                    }
                    Paint paint4 = new Paint();
                    paint4.setColor(div ? -1 : -855638017);
                    // With div the band fills the added area, from 1000 to 1225 in the example
                    // above.
                    int top = div ? bitmapSrc.getHeight() : bitmapSrc.getHeight() - convertHeight;
                    int baseLine = div ? bitmapSrc.getHeight() + convertHeight : bitmapSrc.getHeight();
                    int fType = bitmapSrc.getWidth();
                    canvas.drawRect(0.0f, (float) top, (float) fType, (float) baseLine, paint4);
                }
                if (drawQrBackground && !isActivityUnavailable()) {
                    // The frame pads the mark on every side by a fraction of the source width; a
                    // 1000 px wide source gives 14 px.
                    int padding = (int) (((float) bitmapSrc.getWidth()) * 0.0140625f);
                    RectF rectF = new RectF();
                    rectF.left = (float) (drawX - padding);
                    rectF.right = (float) ((bitmapCompose.getWidth() + drawX) + padding);
                    rectF.top = (float) (drawY - padding);
                    rectF.bottom = (float) ((bitmapCompose.getHeight() + drawY) + padding);
                    // The frame image is decoded from resources on each call and stretched to the
                    // padded rectangle; it is skipped when the activity is gone.
                    canvas.drawBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.poster_qrcode_wm_bg), null, rectF, paint);
                }
                // The mark is drawn last, so it sits above the band and the frame.
                canvas.drawBitmap(bitmapCompose.copy(Bitmap.Config.ARGB_8888, true), (float) drawX, (float) drawY, new Paint(1));
            }
        }
        // Null when the inputs were unusable; callers then fall back to the background bitmap.
        return convertBmp;
    }

    /**
     * Static nested class, so the handler holds no implicit reference to the presenter.
     */
    private static class MyHandler extends Handler {
        final WeakReference<SharePosterPresenter> presenterWeakReference;

        MyHandler(SharePosterPresenter presenter) {
            this.presenterWeakReference = new WeakReference<>(presenter);
        }

        @Override 
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A collected presenter is ignored, so a message queued before teardown cannot run a
            // load.
            if (this.presenterWeakReference != null && this.presenterWeakReference.get() != null) {
                SharePosterPresenter sharePosterPresenter = this.presenterWeakReference.get();
                if (message.what == MSG_LOAD_POSTER) {
                    // Reads the pending fields now, so the arguments of the last showPoster call
                    // are used.
                    this.presenterWeakReference.get().loadPoster(sharePosterPresenter.pendingPosterInfo, sharePosterPresenter.pendingIndex, sharePosterPresenter.pendingRefresh);
                }
            }
        }
    }

    /**
     * Describes each traced method's signature for the join points; the signature strings must
     * match the declared parameters of the traced methods.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("SharePosterPresenter.java", SharePosterPresenter.class);
        startSharePosterPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startSharePoster", "com.alveza.sixapp.poster.presenter.SharePosterPresenter", "android.graphics.Bitmap:com.alveza.sixapp.poster.bean.PosterInfo:int:java.lang.String:java.lang.String:boolean:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:int:java.lang.String:java.lang.String:java.lang.String:java.lang.String:int:com.alveza.sixapp.ui.interfaces.SharedListener:int", "bitmap:posterInfo:categoryCode:source:from:postQrTipsEnable:type:materialId:objectId:sharePlatform:title:shareType:innerChannel:outerChannel:contentList:information:status:listener:sharePlatformType", "", "void"), 885);
        analysePart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyse", "com.alveza.sixapp.poster.presenter.SharePosterPresenter", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "position:id:from:type:source:posterStatusValue:posterProductId", "", "void"), 1426);
        shareClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppPosterShareClick", "com.alveza.sixapp.poster.presenter.SharePosterPresenter", "int:java.lang.String", "id:type", "", "void"), 1431);
    }


    /**
     * Draws one text watermark onto the target in place, with drawY as the top of the text; a null
     * or recycled target or a mark without content is ignored.
     */
    public void drawWaterMark(Bitmap targetBitmap, PosterDetailInfo.WaterMark waterMark) {
        if (targetBitmap == null || targetBitmap.isRecycled()) {
            return;
        }
        PosterDetailInfo.Content wmContent = waterMark.content;
        if (wmContent == null) {
            return;
        }
        Canvas canvas = new Canvas(targetBitmap);
        int drawX = waterMark.getCoordinateX();
        int drawY = waterMark.getCoordinateY();
        int width = targetBitmap.getWidth();
        TextPaint paint = new TextPaint(1);
        int drawColor = Color.parseColor("#FF000000");
        try {
            // Colors written as 0xAARRGGBB are turned into #AARRGGBB for Color.parseColor; for
            // example 0xFF336699 becomes #FF336699. A null or unparsable color keeps opaque black.
            String mContent = wmContent.color.replace("0x", "#");
            drawColor = Color.parseColor(mContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paint.setColor(drawColor);
        paint.setTextSize((float) wmContent.size);
        // Clock time, year and date marks use the default bold face; other marks use the custom
        // font from getTypeface.
        if ("clock_time".equals(waterMark.getCode()) || "year".equals(waterMark.getCode()) ||
                "date".equals(waterMark.getCode())) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setTypeface(getTypeface());
        }
        if ("year".equals(waterMark.getCode())) {
            Paint clockLinePaint = new Paint(1);
            clockLinePaint.setColor(drawColor);
            // Year marks get a short underline: for a 1000 px wide target it starts at drawX, is
            // 75 px long, and runs from 6 to 7 px below drawY plus the text size, so it is 1 px
            // high.
            canvas.drawRect((float) drawX, (float) (wmContent.size + drawY + ((int) (((float) width) * 0.00625f))), (float) (((int) (((float) width) * 0.075f)) + drawX), (float) ((wmContent.size + drawY) + ((int) (((float) width) * 0.0078125f))), clockLinePaint);
        }
        // Adding the absolute ascent turns the top coordinate into a baseline, so the text's top
        // lands near drawY.
        int baseLineY = (int) (((float) drawY) + Math.abs(paint.getFontMetrics().ascent));
        String content = wmContent.text;
        // A null text draws as empty rather than failing.
        if (content == null) {
            content = "";
        }
        canvas.drawText(content, (float) drawX, (float) baseLineY, paint);
    }

    /**
     * Returns a copy of the bitmap with the greeting for blessingName drawn near its top left, or
     * the input itself when it is null or recycled.
     */
    public Bitmap drawBlessingText(PosterDetailInfo.Content config, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Drawing happens on a mutable copy of the same size.
            bitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            Canvas canvas = new Canvas(bitmap);
            Activity currentActivity = AppManager.getInstance().getCurrentActivity();
            // The text needs a foreground activity and a non-blank name; otherwise the unmarked
            // copy is returned.
            if (currentActivity != null && !StringUtils.isBlank(this.blessingName) && !StringUtils.isEmpty(this.blessingName)) {
                int textX = (int) (((float) bitmap.getWidth()) * 0.0375f);
                int textTop = (int) (((float) bitmap.getWidth()) * 0.01875f);
                TextPaint textPaint = new TextPaint(1);
                int color = ContextCompat.getColor(currentActivity, R.color.white);
                int textSize = 36;
                // Color and size come from the config; if the color is missing or unparsable, both
                // the white default and the size of 36 stay, because the size is assigned after
                // the color.
                try {
                    String replace = config.color.replace("0x", "#");
                    color = Color.parseColor(replace);
                    textSize = config.size;
                } catch (Exception ignored) {
                }
                textPaint.setColor(color);
                textPaint.setTextSize((float) textSize);
                textPaint.setTypeface(getTypeface());
                int baseLineY = (int) (((float) textTop) + Math.abs(textPaint.getFontMetrics().ascent));
                // For a 1000 px wide bitmap the greeting starts at x 37 with its top at y 18,
                // since both offsets are fractions of the width.
                canvas.drawText(String.format("祝%s:", this.blessingName), (float) textX, (float) baseLineY, textPaint);
            }
        }
        return bitmap;
    }

    /**
     * Fire-and-forget report of a QR poster share; its result and any failure are ignored.
     */
    public void shareQrPoster(String userId, String posterId, String activityId) {
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).postQrPosterShare(userId, posterId, activityId));
    }

    /**
     * Reports a shared template in the background; a response with data equal to 1 posts a poster
     * load event carrying the popup fields.
     */
    public void reportShareTemplate(int posterId, int fromType, String channel, long showTime) {
        Task.callInBackground(() -> {
            PosterClockDTO sendShareTemplate = ServiceManager.fetchService(PosterStore.class).sendShareTemplate(posterId, fromType, null, channel, showTime);
            if (sendShareTemplate != null && sendShareTemplate.data == 1) {
                EventBus.getDefault().post(new PosterLoadEvent(2, sendShareTemplate.clockPopup, sendShareTemplate.popupUrl));
            }
            return null;
        });
    }

    /**
     * Fetches the ad QR watermark for the shown poster; depending on the return code it shows
     * tips, a toast message, or draws the QR code onto a copy of the bitmap.
     */
    public void drawAdvQrCode(final int index, final Bitmap bitmap, String userId, String posterId, String activityId) {
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPosterAdvQRCode(userId, posterId, activityId)).continueWith(task -> {
            // Dropped when the user has moved to another poster.
            if (SharePosterPresenter.this.currentIndex != index) {
                return null;
            }
            PosterAdvQRCodeDTO posterAdvQRCodeDTO = task.getResult();
            boolean valid = !task.isFaulted() && posterAdvQRCodeDTO != null;
            // Code 20001 shows the returned tips instead of a QR code.
            if (valid && "20001".equals(posterAdvQRCodeDTO.retCode)) {
                if (SharePosterPresenter.this.fragmentLoadView != null) {
                    SharePosterPresenter.this.fragmentLoadView.showAdvQrCodeTips(posterAdvQRCodeDTO.data.tips);
                }
                return null;
            } else if (valid && !"20000".equals(posterAdvQRCodeDTO.retCode)) {
                if (SharePosterPresenter.this.fragmentLoadView != null) {
                    SharePosterPresenter.this.fragmentLoadView.showToast(posterAdvQRCodeDTO.msg);
                }
                return null;
            } else {
                // The code is 20000 or the request failed here; only a valid response with
                // watermarks and a usable bitmap goes on to drawing.
                boolean hasWaterMarks = valid && posterAdvQRCodeDTO.data != null && posterAdvQRCodeDTO.data.watermarks != null && !posterAdvQRCodeDTO.data.watermarks.isEmpty();
                if (hasWaterMarks && bitmap != null && !bitmap.isRecycled()) {
                    drawAdvQrWaterMark(index, bitmap, posterAdvQRCodeDTO.data.watermarks, userId, posterId, activityId);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Downloads the ad QR image and composes it onto a copy of the poster bitmap, then shows it
     * and notifies the fragment view.
     */
    private void drawAdvQrWaterMark(final int index, final Bitmap bitmap, final List<PosterDetailInfo.WaterMark> list, final String userId, final String posterId, final String activityId) {
        PosterDetailInfo posterDetailInfo = new PosterDetailInfo();
        posterDetailInfo.setWaterMarks(list);
        // A temporary detail object is used only to pick the ad QR mark out of the list; without
        // one, or without an activity, nothing is drawn.
        final PosterDetailInfo.WaterMark waterMarkOfAdvQRCode = posterDetailInfo.getWaterMarksOfAdvQRCode();
        if (waterMarkOfAdvQRCode == null || isActivityUnavailable()) {
            return;
        }
        // The download callback checks the index again, because the user may have moved on during
        // the download.
        ImageUtils.downloadImage(this.activity, waterMarkOfAdvQRCode.getWatermarkUrl(), (resultCode, qrUrl, qrBitmap) -> {
            if (SharePosterPresenter.this.currentIndex != index) {
                return;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                // Drawn on a copy, so the bitmap shown before is not changed.
                Bitmap copy = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (qrBitmap != null && !qrBitmap.isRecycled() && copy != null && !copy.isRecycled()) {
                    // Drawn over the QR frame, and with the bottom-overlay band only when no
                    // divider was drawn for this poster.
                    Bitmap composeWatermark = composeWatermark(copy, qrBitmap, waterMarkOfAdvQRCode.getCoordinateX(), waterMarkOfAdvQRCode.getCoordinateY(), false, !SharePosterPresenter.this.dividerDrawn, true);
                    // The view switches to the composed image and marks the ad QR code visible on
                    // the UI thread.
                    Task.call(() -> {
                        if (SharePosterPresenter.this.fragmentLoadView != null) {
                            SharePosterPresenter.this.fragmentLoadView.showBitmap(index, composeWatermark);
                            SharePosterPresenter.this.fragmentLoadView.setAdvQrCodeVisible(true);
                            SharePosterPresenter.this.fragmentLoadView.onAdvQrCodeDrawn(userId, posterId, activityId);
                        }
                        if (SharePosterPresenter.this.loadView != null) {
                            SharePosterPresenter.this.loadView.showBitmap(index, composeWatermark);
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }
        }, false);
    }

    /**
     * Returns a copy of the bitmap with a fixed footer line drawn near its bottom through
     * drawWaterMark, or the input itself when it is null or recycled.
     */
    public Bitmap addFooterText(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float f = (float) width;
            bitmap = Bitmap.createBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, width, height);
            PosterDetailInfo.WaterMark waterMark = new PosterDetailInfo.WaterMark();
            // Position scales with the image: for 1080 by 1920 the text starts at x 27 with its
            // top at y 1892.
            waterMark.setCoordinateX((int) (0.025f * f));
            waterMark.setCoordinateY((int) (((float) height) * 0.9859155f));
            PosterDetailInfo.Content content = new PosterDetailInfo.Content();
            content.color = "#222222";
            content.text = "本平台仅就二维码服务提供技术支持，通过二维码获取的内容及引起的后果与本平台无关。";
            // Text size is a fraction of the width, 16 px for a 1080 px wide image; the color is
            // dark grey and is parsed by drawWaterMark.
            content.size = (int) (0.015625f * f);
            waterMark.content = content;
            drawWaterMark(bitmap, waterMark);
        }
        return bitmap;
    }
}
