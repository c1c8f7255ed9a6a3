/*
 * Hosts the app's main tabbed screen: a bottom radio group whose positions map through MainTab to
 * fragments, plus a config-driven AI tools entry, a message entry, a network error bar and a
 * license banner. Tab changes flow from a radio check into tabCheckListener, then applyCurrentTab,
 * then the traced showTabFragment and the static selectTab, which creates or reuses a cached
 * fragment and swaps it in with hide/show transactions. Three positions are tracked: currentTab
 * (the last radio picked), currentPosition (the fragment actually shown) and pendingPosition (a
 * tab requested by an intent, applied in onResumeFragments). EventBus subscribers on the main
 * thread and Bolts background tasks keep the badges, the banner, the token state and the splash ad
 * cache current. Each annotated tracking method builds an AspectJ JoinPoint and passes it to a
 * static around method, which reports the annotation and then runs the method body.
 */
package com.alveza.sixapp.ui.activity;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavenia.ui.JXUiHelper;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.alveza.ad.AdApplicationLike;
import com.alveza.ad.config.TTAdManagerHolder;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ExitUtil;
import com.alveza.base.util.FileUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceSelector;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.im.IMClient;
import com.alveza.modvideo.data.CommonDaoUtils;
import com.alveza.modvideo.data.DaoUtilsStore;
import com.alveza.modvideo.data.VideoInfo;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.appWidget.PostClockAppWidgetProvider;
import com.alveza.sixapp.appWidget.manager.AppWidgetHelper;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.controller.event.AppModuleUpdateEvent;
import com.alveza.sixapp.controller.event.CheckMsgVisibilityEvent;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeRecomIndexEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeAlertEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewFeatureEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewVersionEvent;
import com.alveza.sixapp.controller.event.UpdateModuleConfigEvent;
import com.alveza.sixapp.controller.event.UserAuthenticChangeEvent;
import com.alveza.sixapp.data.Cache;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.AuthenticatedDTO;
import com.alveza.sixapp.data.net.dto.CheckTokenDTO;
import com.alveza.sixapp.data.net.dto.HomeActivityRedPacketDTO;
import com.alveza.sixapp.data.net.dto.InfoModulesDTO;
import com.alveza.sixapp.data.net.dto.LicenseTrainDTO;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.entity.AppConfig.AppTabBean;
import com.alveza.sixapp.entity.AppConfig.AppTabDTO;
import com.alveza.sixapp.entity.MainTab;
import com.alveza.sixapp.interfaces.IMainTabPage;
import com.alveza.sixapp.iview.MainView;
import com.alveza.sixapp.jiaxin.util.JXCustomerConfigUtils;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.poster.PosterUtils;
import com.alveza.sixapp.presenter.MainPresenter;
import com.alveza.sixapp.product.event.ProductRouteEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.screenRecord.ScreenRecordManager;
import com.alveza.sixapp.store.entity.NoticeEntity;
import com.alveza.sixapp.ui.dialog.CommAlertDialog;
import com.alveza.sixapp.ui.dialog.LicenseTrainDialog;
import com.alveza.sixapp.ui.dialog.UserUpgradeDialog;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.fragment.InfoFragment;
import com.alveza.sixapp.ui.fragment.ProductHomeFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.MainTabGifImageView;
import com.alveza.sixapp.ui.widget.NestRadioGroup;
import com.alveza.sixapp.ui.widget.RedNumTextView;
import com.alveza.sixapp.util.PreventContinuousClickUtil;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.update.module.XrkUpdateManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends CommonActivity implements MainView, View.OnClickListener {
    /**
     * Tab code searched for in the configured tab list; only a tab whose code equals this string
     * drives the extra AI tools entry.
     */
    private static final String aiToolsTabCode = "tab_ai_tools";

    /**
     * Static parts for the five traced methods, built once by initJoinPoints in the static
     * initializer; each wrapper passes its part to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart showTabFragmentPointcut;

    private static JoinPoint.StaticPart anlayMsgClickPointcut;

    private static JoinPoint.StaticPart analyAppClickPointcut;

    private static JoinPoint.StaticPart setSensorsSignStatusPointcut;

    private static JoinPoint.StaticPart cleanSensorsSignStatusPointcut;
    /**
     * Starts true and is set false by the close icon, after which updateLicenseTips computes false
     * for the rest of this activity's life, whatever the stored close state is.
     */
    private boolean licenseTipAllowed = true;
    private MainTabGifImageView homeTabIcon;
    private MainTabGifImageView zdbTabIcon;
    private MainTabGifImageView learnTabIcon;
    private MainTabGifImageView meTabIcon;
    private LinearLayout aiToolsLayout;
    private MainTabGifImageView aiToolsIcon;
    private TextView aiToolsText;
    private TextView aiToolsSpacer;
    /**
     * Tab requested from outside: reset and parsed in onNewIntent, set equal to currentPosition
     * whenever selectTab shows a fragment, and applied in onResumeFragments when it differs from
     * currentPosition. updateProductTopBar also reads it to exclude the ME tab.
     */
    private int pendingPosition = 0;

    /**
     * Position of the fragment actually on screen; -1 until the first switch, so the first
     * selectTab call never takes the same-position early return.
     */
    private int currentPosition = -1;

    private RedNumTextView unreadView;

    /**
     * Fragment that switchFragment last made visible; null before the first switch, which tells
     * switchFragment to add without hiding anything and to leave onResume to the fragment manager.
     */
    private Fragment currentFragment = null;

    private LinearLayout netErrorLayout;

    /**
     * One fragment per tab position, filled lazily by selectTab and reused so that switching back
     * keeps a tab's fragment and its state; emptied in onCreate and onDestroy.
     */
    private HashMap<Integer,Fragment> fragmentCache;

    /**
     * Static copy of the last value given to setBadgeVisible, so code without a reference to this
     * activity can read the badge state.
     */
    public static  boolean meIconVisible = false;
    private View msgView;

    private NestRadioGroup tabGroup;
    private RadioButton homeRadio;
    private RadioButton zdbRadio;
    private RadioButton learnRadio;
    private RadioButton meRadio;
    MainPresenter presenter;

    private RelativeLayout licenseTipsLayout;
    private TextView licenseContentText;
    /**
     * Position last picked in tabCheckListener; starts at -1 so the first check always passes the
     * listener's same-tab guard and runs applyCurrentTab.
     */
    int currentTab = -1;
    /**
     * The four notice flags only take effect through updateNewIconIndicators: the first three are
     * ORed into the badge, and hasDrpNotice alone drives the red dot.
     */
    private boolean hasNewFeatureNotice = false;
    private boolean hasNewVersionNotice = false;
    private boolean hasCustomersNotice = false;
    private boolean hasDrpNotice = false;

    /**
     * Must run after findViews, because applyTheme also touches unreadView and the four radio
     * buttons; it passes a null url, so the view gets only what FrescoImageView.loadUrl does with
     * null and the transparent placeholder.
     */
    private void initBackground() {
        backgroundImage = findViewById(R.id.fiv_bg);
        applyTheme(null);
    }

    /**
     * Reads only the launch intent during initial(), after views and listeners exist; a missing
     * extra or an empty url does nothing, and intents delivered later through onNewIntent are not
     * routed here.
     */
    private void handleIntentUrl() {
        if (getIntent() == null || !getIntent().hasExtra("original_url")) {
            return;
        }
        String url = getIntent().getStringExtra("original_url");
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Router.forUrl(this, url).navigate();
    }

    private NestRadioGroup.OnCheckedChangeListener tabCheckListener;

    public boolean productTopBarVisible = false;
    public boolean licenseTipShown = false;


    /**
     * Takes the first configured tab whose code matches aiToolsTabCode; with no match, or no
     * config, both the layout and its spacer are hidden. Otherwise it shows them, sets the title
     * and binds the icons with the default url first and the active url second. It runs from
     * findViews, onResume and on "tabbars"/"all" module updates, so the entry follows config
     * changes.
     */
    private void updateAiToolsTab() {
        if (aiToolsLayout == null) {
            return;
        }
        AppTabBean aiToolsTab = null;
        AppTabDTO tabDTO = ConfigManager.getInstance().getTabDTO();
        if (tabDTO != null && tabDTO.getTabs() != null) {
            for (AppTabBean tab : tabDTO.getTabs()) {
                if (tab != null && aiToolsTabCode.equals(tab.getCode())) {
                    aiToolsTab = tab;
                    break;
                }
            }
        }

        if (aiToolsTab == null) {
            aiToolsLayout.setVisibility(View.GONE);
            if (aiToolsSpacer != null) {
                aiToolsSpacer.setVisibility(View.GONE);
            }
            return;
        }

        aiToolsLayout.setVisibility(View.VISIBLE);
        if (aiToolsSpacer != null) {
            aiToolsSpacer.setVisibility(View.VISIBLE);
        }
        if (aiToolsText != null) {
            aiToolsText.setText(aiToolsTab.getTitle());
        }
        if (aiToolsIcon != null) {
            aiToolsIcon.bindIconUrls(new String[]{aiToolsTab.getDefault_icon(), aiToolsTab.getActive_icon()}, null);
        }

        // The url is captured when the listener is installed; a later config change takes effect
        // only when this method runs again and replaces the listener. With an empty url the tap is
        // only reported to click tracking.
        String linkUrl = aiToolsTab.getLink_url();
        aiToolsLayout.setOnClickListener(v -> {
            if (StringUtils.isEmpty(linkUrl)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Router.forUrl(MainActivity.this, linkUrl).navigate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void selectTab(int position){
        // Only hands the position to unreadView.setUnreadNum; no tab switch happens here, and
        // getCurrentTab later reads that value back plus one.
        if(unreadView!=null) {
            unreadView.setUnreadNum(position);
        }
    }
    /**
     * getFragments is looked up by reflection, and every non-null fragment is removed in one
     * transaction committed with state loss allowed, since this can run during restore. Any
     * exception, including reflection failures, is printed and ignored, leaving the fragments
     * attached.
     */
    private void removeFragments() {
        try {
            Method method = FragmentManager.class.getMethod("getFragments");
            List<Fragment> fragments = (List<Fragment>) method.invoke(getSupportFragmentManager());
            if (fragments != null && fragments.size() > 0) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments){
                    if (fragment != null){
                        transaction.remove(fragment);
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws both indicators from the flags; callers change flags first and call this last,
     * because the flag setters themselves never redraw.
     */
    private void updateNewIconIndicators(){
        setBadgeVisible(hasNewFeatureNotice || hasNewVersionNotice || hasCustomersNotice);
        setRedDotVisible(hasDrpNotice);
    }

    /**
     * Re-reads the ConfigManager alert flag for "customers" or "drp", but skips the update while
     * the tab owning that module is on screen (ME for customers, ZDB for drp), so a notice is not
     * raised for the page being viewed. Other codes are ignored, and nothing is redrawn here.
     */
    public void refreshModuleNotice(String code) {
        if ("customers".equals(code) && currentPosition != MainTab.ME.getPosition()) {
            hasCustomersNotice = ConfigManager.getInstance().shouldShowModuleAlert("customers");
        } else if ("drp".equals(code) && currentPosition != MainTab.ZDB.getPosition()) {
            hasDrpNotice = ConfigManager.getInstance().shouldShowModuleAlert("drp");
        }
    }

    /**
     * Drops the flag owned by the tab being opened and redraws; for example, opening ZDB sets
     * hasDrpNotice to false and hides the red dot until a later refresh sets it again.
     */
    private void clearTabNotice(int position) {
        if (position == MainTab.ZDB.getPosition()) {
            hasDrpNotice = false;
        } else if (position == MainTab.ME.getPosition()) {
            hasCustomersNotice = false;
        }
        updateNewIconIndicators();
    }
    /**
     * Runs in three steps: the dynamic me menu is fetched in the background; a second background
     * step loads the menu titles into NoticeManager and asks it whether any remain; a UI-thread
     * step stores that answer and redraws. A faulted fetch, a null DTO or an empty module list
     * yields false, which turns off the feature part of the badge.
     */
    private void checkNewFeatureNotice(){
        Task.callInBackground(() -> ServiceManager.fetchService(ConfigStore.class).fetchDynamicMeMenu(false))
                .continueWith(task -> {
                    InfoModulesDTO modulesDTO = task.getResult();
                    boolean hasNotice = task.isCompleted() && !task.isFaulted() && modulesDTO != null && modulesDTO.modules != null && !modulesDTO.modules.isEmpty();
                    if (hasNotice) {
                        NoticeManager.getNoticeManager().loadMeMenus(InfoFragment.extractMenuTitles(InfoFragment.buildMenuItems(modulesDTO.modules)));
                        return NoticeManager.getNoticeManager().hasMeMenus();
                    }

                    return false;
                }, Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> {
                    hasNewFeatureNotice = task.getResult();
                    updateNewIconIndicators();
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Decides and draws the license banner for a tab position, and tells a ProductHomeFragment how
     * much room to leave for it. It is called on tab changes, page resumes, login and info events,
     * and after each close choice.
     */
    private void updateLicenseTips(int position) {
        AuthenticatedDTO.Data authenticatedData;
        // Both close keys are suffixed with the account's ssoid, so each account keeps its own
        // close state.
        String ssoId = AccountManager.getInstance().getAccount().ssoid;
        // Shown only when allowed, on ZDB, logged in and with authenticated data, and then in one
        // of two cases: hasOrder 1 with no stored preference close and no has-order counter, or
        // hasOrder 0 with no counter under the plain key. For example, with hasOrder 0 a close tap
        // stores 1 under the plain key, so the next call computes false.
        licenseTipShown = licenseTipAllowed
                && position == MainTab.ZDB.getPosition()
                && AccountManager.getInstance().isLoggedIn()
                && (authenticatedData = GlobalVariable.authenticatedData) != null
                && ((authenticatedData.xrkCertificate.hasOrder == 1
                && PreferenceManager.getIntData("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoId) == 0
                && (GlobalVariable.popupLimitCounts.get("IS_CLOSE_LICENSE_TIP_HAS_ORDER_LEFT_PREFIX_" + ssoId) == null || GlobalVariable.popupLimitCounts.get("IS_CLOSE_LICENSE_TIP_HAS_ORDER_LEFT_PREFIX_" + ssoId) == 0))
                || (GlobalVariable.authenticatedData.xrkCertificate.hasOrder == 0 && (GlobalVariable.popupLimitCounts.get("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoId) == null || GlobalVariable.popupLimitCounts.get("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoId) == 0)));
        // When hidden the layout becomes INVISIBLE rather than GONE, so it keeps its space; the
        // fragment placeholder below is what follows the banner's height.
        licenseTipsLayout.setVisibility(licenseTipShown ? View.VISIBLE : View.INVISIBLE);
        if (licenseTipShown) {
            // The left image is loaded for both banner shapes; only the sizes, background and text
            // differ by hasOrder.
            Glide.with(this).asBitmap().load(GlobalVariable.getXrkCertificate().tipsImgurl).fitCenter().into(licenseTipLeftImage);
            // hasOrder 0 gives a 38dp strip with a 70x22dp image, a plain color background and the
            // certificate description; any other value gives a 56dp strip with a 40x40dp image, no
            // text and a remote background image.
            if (GlobalVariable.getXrkCertificate().hasOrder == 0) {
                ViewUtils.setHeight(licenseTipsLayout, getResources().getDimensionPixelSize(R.dimen.dp_38));
                ViewUtils.setWidth(licenseTipLeftImage, getResources().getDimensionPixelSize(R.dimen.dp_70));
                ViewUtils.setHeight(licenseTipLeftImage, getResources().getDimensionPixelSize(R.dimen.dp_22));
                licenseTipsLayout.setBackground(null);
                licenseTipsLayout.setBackgroundColor(getResources().getColor(R.color.index_tips_bg));
                licenseContentText.setText(GlobalVariable.getXrkCertificate().desc);
            } else {
                ViewUtils.setHeight(licenseTipsLayout, getResources().getDimensionPixelSize(R.dimen.dp_56));
                ViewUtils.setWidth(licenseTipLeftImage, getResources().getDimensionPixelSize(R.dimen.dp_40));
                ViewUtils.setHeight(licenseTipLeftImage, getResources().getDimensionPixelSize(R.dimen.dp_40));
                licenseContentText.setText("");
                // The loaded background is applied in the listener; the target itself ignores it.
                Glide.with(this).asDrawable().load(GlobalVariable.getXrkCertificate().bgImgUrl).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        MainActivity.this.licenseTipsLayout.setBackground(resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        }
        // The description is reported only when the banner shows; otherwise an empty string is
        // passed to the exposure report.
        String licenseText = licenseTipShown ? GlobalVariable.getXrkCertificate().desc : "";
        Fragment fragment = currentFragment;
        // Only a ProductHomeFragment gets a placeholder matching the banner: 38dp for hasOrder 0,
        // 56dp otherwise, and 0 when hidden. The exposure and the banner click are reported only
        // for that fragment, both with the same fixed title string.
        if (fragment instanceof ProductHomeFragment) {
            int placeholderHeight = licenseTipShown ? (GlobalVariable.getXrkCertificate().hasOrder == 0 ? getResources()
                    .getDimensionPixelSize(R.dimen.dp_38) : getResources().getDimensionPixelSize(R.dimen.dp_56)) : 0;
            ((ProductHomeFragment) fragment).updateLicensePlaceholder(productTopBarVisible, licenseTipShown, placeholderHeight);
            SensorAnalyUtils.analySensorExposureTyped(!licenseTipShown, null, licenseText, null, null, null, null, "产品", "顶部横幅");
            analyAppClick(this, licenseTipsLayout, "产品");
        }
    }

    /**
     * Skipped when logged out. The current token is checked in the background, and login is
     * re-checked on the UI thread because the user may have logged out meanwhile. Only a
     * non-faulted response whose result is false dispatches a UserAuthenticChangeEvent of type 1;
     * a null response or a fault does nothing. onResume calls this every time.
     */
    private void checkUserToken() {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        String accountToken = AccountManager.getInstance().getAccount().token;
        Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).checkToken(accountToken)).continueWith(task -> {
            CheckTokenDTO checkTokenDTO = task.getResult();
            if (!AccountManager.getInstance().isLoggedIn()) {
                return null;
            }
            if (checkTokenDTO != null && !task.isFaulted() && !checkTokenDTO.result) {
                UserAuthenticChangeEvent userAuthenticChangeEvent = new UserAuthenticChangeEvent();
                userAuthenticChangeEvent.type = 1;
                ServiceManager.fetchService(Dispatcher.class).dispatch(userAuthenticChangeEvent);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * ColorStateList uses the first state set that the view's state satisfies, so the two-state
     * set paired with activeColor must come first; the one-state set is matched by every state
     * that matches the two-state one, so placing it first would give normalColor in every state.
     */
    private ColorStateList createTabTextColors(int normalColor, int activeColor) {
        int[] colors = {activeColor, normalColor};
        int[][] states = {new int[]{16842913, 16842910}, new int[]{16842910}};
        return new ColorStateList(states, colors);
    }

    /**
     * Keeps a position inside MainTab.values(); for example -3 becomes 0, and any value at or past
     * the length becomes the last index.
     */
    private int clampTabPosition(int position) {
        if (position < 0) {
            return 0;
        }
        if (position >= MainTab.values().length) {
            return MainTab.values().length - 1;
        }
        return position;
    }

    /**
     * Ids outside the four tab buttons fall back to the MAIN position, so the listener treats them
     * as the home tab.
     */
    private int tabPositionForId(int checkedId) {
        switch (checkedId) {
            case R.id.btn_home:
                return MainTab.MAIN.getPosition();
            case R.id.btn_zdb:
                return MainTab.ZDB.getPosition();
            case R.id.btn_learn:
                return MainTab.LEARN.getPosition();
            case R.id.btn_me:
                return MainTab.ME.getPosition();
            default:
                return MainTab.MAIN.getPosition();
        }
    }

    /**
     * Indexes the icons in home, zdb, learn, me order by position, so tab positions must follow
     * that order; out-of-range positions are ignored. tabCheckListener calls it for both the new
     * tab and the previously checked one.
     */
    private void playTabIcon(int position) {
        MainTabGifImageView[] icons = {homeTabIcon, zdbTabIcon, learnTabIcon, meTabIcon};
        if (position >= 0 && position < icons.length) {
            icons[position].loadResourceImage();
        }
    }

    /**
     * If the radio for this position is already checked, checking it again would not change the
     * id, so the listener is invoked directly with the current id; otherwise setUnreadCount checks
     * it and the group drives the listener. initial() calls this with 0 to show the first tab.
     */
    private void checkTab(int position) {
        if (tabGroup.getCheckedRadioButtonId() == MainTab.values()[position].getTabId()) {
            if (tabCheckListener != null) {
                NestRadioGroup nestRadioGroup = tabGroup;
                tabCheckListener.onCheckedChanged(nestRadioGroup, nestRadioGroup.getCheckedRadioButtonId());
                return;
            }
        }
        setUnreadCount(position);
    }

    /**
     * Returns null for codes outside the four fixed tabs; showTab then leaves the tab alone.
     */
    private RadioButton radioButtonForCode(String code) {
        if (MainTab.MAIN.getCode().equals(code)) {
            return homeRadio;
        }
        if (MainTab.ZDB.getCode().equals(code)) {
            return zdbRadio;
        }
        if (MainTab.LEARN.getCode().equals(code)) {
            return learnRadio;
        }
        if (MainTab.ME.getCode().equals(code)) {
            return meRadio;
        }
        return null;
    }

    /**
     * Same mapping as radioButtonForCode, but to the icon view; null for unknown codes.
     */
    private MainTabGifImageView tabIconForCode(String code) {
        if (MainTab.MAIN.getCode().equals(code)) {
            return homeTabIcon;
        }
        if (MainTab.ZDB.getCode().equals(code)) {
            return zdbTabIcon;
        }
        if (MainTab.LEARN.getCode().equals(code)) {
            return learnTabIcon;
        }
        if (MainTab.ME.getCode().equals(code)) {
            return meTabIcon;
        }
        return null;
    }


    /**
     * Joins the first and second entries of AndroidUtils.getScreeSize with an "x", for example
     * 1080 and 2340 give "1080x2340"; loadSplashAds appends it to splash image urls as the
     * thumbnail size.
     */
    public static String getScreenSizeString() {
        int[] screenSizes = AndroidUtils.getScreeSize();
        return screenSizes[0] +"x"+ screenSizes[1];
    }

    /**
     * The order matters: the static MainTab position is set first, then the icon plays and the
     * fragment switches, and only then do the notice and the banner update. updateLicenseTips
     * reads currentFragment, which showTabFragment has just set. Tab dialogs are requested for
     * every tab except MAIN.
     */
    private void applyCurrentTab() {
        MainTab.setCurrentPosition(currentTab);
        playTabIcon(currentTab);
        showTabFragment(currentTab);
        clearTabNotice(currentTab);
        updateLicenseTips(currentTab);
        if (presenter != null && currentTab != MainTab.MAIN.getPosition()) {
            presenter.loadTabDialogs(currentTab);
        }
    }

    /**
     * Queued on TaskExecutor instead of being run inline, unlike deleteScreenRecordTemp, which
     * runs on the caller's thread.
     */
    private void deleteAppPdfs() {
        TaskExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteAllFile(Cache.getAppPDFPath());
            }
        });
    }

    /**
     * Links tapped inside the customer service UI are routed through Router with this activity as
     * the context.
     */
    private void initCustomerService() {
        JXCustomerConfigUtils.configureCustomer();
        JXUiHelper.getInstance().setLinkClickListener(url -> {
            Router.forUrl(MainActivity.this, url).navigate();
        });
    }

    /**
     * Does nothing without a config or a splash id. Otherwise it starts two independent background
     * requests for that id. The first refreshes the next-day cache, drops expired entries and
     * prefetches each remaining image to the Fresco disk cache at screen size. The second reads
     * the outer cache with condition 1 and, when its first entry is a third-party ad and the ad
     * SDK is initialized, requests a splash ad for it.
     */
    private void loadSplashAds() {
        if (Adv.getInstance().getConfig() == null || StringUtils.isEmpty(Adv.getInstance().getConfig().SplashScreenAdv)) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvListWithNextDay(Adv.getInstance().getConfig().SplashScreenAdv, "splash_screen_adv_cache"))
                .continueWith(task -> {
                    AdvDto advDto = task.getResult();
                    if (task.isFaulted() || advDto == null) {
                        return null;
                    }
                    List<Advertisement> advertisementList = advDto.data;
                    if (advertisementList != null && advertisementList.size() > 0) {
                        Iterator<Advertisement> iterator = advertisementList.iterator();
                        while (iterator.hasNext()) {
                            Advertisement advertisement = iterator.next();
                            // Entries failing the structure check are skipped but left in the
                            // list; an endedTime of 0 means no end, and an endedTime at or before
                            // now removes the entry through the iterator.
                            if (!isValidAdvertisement(advertisement)) {
                                continue;
                            } else if ((advertisement.endedTime != 0 &&
                                    (advertisement.endedTime <= System.currentTimeMillis()))) {
                                iterator.remove();
                            } else {
                                // The url is the first attachment's image plus a thumbnail query,
                                // for example imgUrl + "?imageMogr2/thumbnail/1080x2340"; the
                                // prefetch is skipped when Fresco already has it on disk.
                                ImageRequest request = ImageRequestBuilder
                                        .newBuilderWithSource(Uri.parse(advertisement.resources.get(0).attchments.get(0).imgUrl + "?imageMogr2/thumbnail/" + getScreenSizeString()))
                                        .build();
                                if (!Fresco.getImagePipeline().isInDiskCacheSync(request)) {
                                    Fresco.getImagePipeline().prefetchToDiskCache(request,MainActivity.this);
                                }
                            }
                        }

                        advDto.data = advertisementList;
                    }

                    return null;
                });
        // This continuation is given no executor, so it runs on the thread that finished the fetch
        // and does not wait for the first request.
        Task.callInBackground(() -> {
            return ServiceManager.fetchService(AdvStore.class)
            .getAdvListWithCondition(Adv.getInstance().getConfig().SplashScreenAdv, "outer_splash_screen_adv_cache", 1);
        }).continueWith(task -> {
            AdvDto advDto = task.getResult();
            if (task.isFaulted() || advDto == null) {
                return null;
            }
            List<Advertisement> advertisementList = advDto.data;
            // Only the first entry of the list is considered; an empty or null list ends here.
            final Advertisement advertisement = (advertisementList == null || advertisementList.isEmpty())?null:advertisementList.get(0);
            if (advertisement == null || !advertisement.isThirdAd()) {
                return null;
            }
            if (!AdApplicationLike.getSdkInitialized()) {
                return null;
            }
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(advertisement.thirdAdvId)
                    .setImageAcceptedSize(GlobalVariable.unreadMessageCount, GlobalVariable.loginCount)
                    .setAdCount(1)
                    .setMediationAdSlot(new MediationAdSlot.Builder().setExtraObject("key_gdt_video_option", new VideoOption.Builder()
                            .setAutoPlayMuted(true)
                            .setAutoPlayPolicy(1)
                            .build())
                            .setExtraObject("key_baidu_cache_video_only_wifi", Boolean.valueOf(true))
                            .setExtraObject("key_gdt_min_video_duration", Integer.valueOf(1000))
                            .setExtraObject("key_gdt_max_video_duration", Integer.valueOf(2000))
                            .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
                            .build())
                    .build();
            TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new MainSplashAdListener(this));
            return null;
        });
    }

    /**
     * Runs when the app goes to the background: the update service starts only if at least one
     * PostClockAppWidgetProvider widget is placed, and the ids are logged either way.
     */
    @Override
    protected void AppToBackGround() {
        super.AppToBackGround();
        ComponentName componentName = new ComponentName(this, PostClockAppWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(this).getAppWidgetIds(componentName);
        LogUtil.i("PostClockAppWidget", "onUpdate" + Arrays.toString(appWidgetIds));
        if (appWidgetIds == null || appWidgetIds.length < 1) {
            return;
        }
        AppWidgetHelper.getInstance().startUpdateService(this, appWidgetIds);
    }

    @Override
    protected void AppToForeGround() {
        super.AppToForeGround();
        // Rebuilds the ad config on every return to the foreground; loadSplashAds reads this
        // config.
        Adv.getInstance().createConfig();
    }

    @Override
    protected void playExitAnimation() {
        overridePendingTransition(R.anim.anim_none, R.anim.activity_alpha_scale_out);
    }

    /**
     * The update check runs only for the root instance, and the cache cleanups run only when the
     * permission check with request 100 passes. The activity is marked started in ConfigManager
     * before the layout is set.
     */
    @Override
    protected void setupViews() {
        if (isRootInstance) {
            XrkUpdateManager.checkUpdate(this, true, null, API.getHeaders());
        }
        setShowTitleBar(false);
        setSwipeBackEnable(false);
        if (Permissions.checkPermission(this, 100, false)) {
            deleteAppPdfs();
            cleanExpiredVideos();
            deleteScreenRecordTemp();
        }
        ConfigManager.getInstance().setMainActivityStarted(true);
        setContentView(R.layout.activity_tab);
    }

    /**
     * Order matters: findViews binds the views and creates the presenter, which initBackground and
     * initListeners use, and the listener must be installed before checkTab(0) so the first tab is
     * shown through it.
     */
    @Override
    protected void initial() {
        findViews();
        initBackground();
        initListeners();
        checkTab(0);
        loadSplashAds();
        NoticeManager.refreshNotices("me_new_feature");
        initCustomerService();
        handleIntentUrl();
    }

    @Override
    public int getCurrentTab() {
        // Returns the unread view's stored number plus one, or 0 when that view is absent.
        return this.unreadView != null ? this.unreadView.getUnreadNum() + 1 : 0;
    }

    @Override
    protected void refreshViewState() {
        super.refreshViewState();
        // The bar is re-evaluated after 500 ms rather than at once.
        TaskExecutor.scheduleTaskOnUiThread(500L, () -> updateProductTopBar());
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    protected void initListeners() {
        findViewById(R.id.ll_msg).setOnClickListener(this);
        // Same-tab checks are ignored. currentTab is set before applyCurrentTab because that
        // method reads it. A previous id greater than 0 also reloads the old tab's icon.
        // Afterwards every cached IMainTabPage is told the new tab.
        tabCheckListener = (group, checkedId) -> {
            int position = tabPositionForId(checkedId);
            if (currentTab == position) {
                return;
            }
            currentTab = position;
            applyCurrentTab();
            final int preCheckedId = group.getPreCheckedId();
            if (preCheckedId > 0) {
                playTabIcon(tabPositionForId(preCheckedId));
            }
            updateMsgVisibility();
            if (fragmentCache != null) {
                for (Integer key : fragmentCache.keySet()) {
                    Fragment cachedFragment = fragmentCache.get(key);
                    if (cachedFragment instanceof IMainTabPage) {
                        ((IMainTabPage) cachedFragment).selectTab(MainActivity.this.currentTab);
                    }
                }
            }
        };
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        // Returning false leaves the normal click handling intact; when the event action equals 1
        // and the home fragment is already showing, a HomeRecomIndexEvent is posted.
        findViewById(R.id.btn_home).setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == 1) {
                if (MainActivity.this.currentPosition == MainTab.MAIN.getPosition()) {
                    EventBus.getDefault().post(new HomeRecomIndexEvent());
                }
            }
            return false;
        });
        netErrorLayout.setOnClickListener(this);
        licenseTipsLayout.setOnClickListener(this);
    }

    /**
     * Called by a tab page each time it resumes: the license banner, the error bar and the status
     * bar text are brought up to date for the page shown.
     */
    public void setTabPageVisible(boolean visible) {
        if (!visible || isFinishing()) {
            return;
        }
        // Dark status bar text is used only when the user is not authenticated, the same rule
        // applyTheme applies.
        StatusbarUtils.setStatusBarDarkFont(this, !GlobalVariable.isAuthenticated, true);
        updateLicenseTips(currentTab);
        updateProductTopBar();
    }

    /**
     * Drives the network error bar: it shows only when the network is unavailable and
     * pendingPosition is not the ME tab, for example offline on ZDB. A ProductHomeFragment is told
     * the bar state with a placeholder height of 0, unlike updateLicenseTips, which passes the
     * banner height.
     */
    private void updateProductTopBar() {
        boolean visible = true;
        if (isNetworkAvailable() || MainTab.values()[pendingPosition] == MainTab.ME) {
            visible = false;
        }
        productTopBarVisible = visible;
        netErrorLayout.setVisibility(productTopBarVisible ? View.VISIBLE : View.GONE);
        Fragment fragment = currentFragment;
        if (fragment instanceof ProductHomeFragment) {
            ((ProductHomeFragment) fragment).updateLicensePlaceholder(productTopBarVisible, licenseTipShown, 0);
        }
    }

    /**
     * The presenter is created here, before updateAiToolsTab and before any tab is selected. The
     * message view, the error bar and the license banner are pushed below the status bar, the last
     * two by a further 44dp; only the banner's cast is guarded by an instanceof check.
     */
    protected void findViews() {
        tabGroup = findViewById(R.id.rg_main_nav);
        homeRadio = findViewById(R.id.btn_home);
        zdbRadio = findViewById(R.id.btn_zdb);
        learnRadio = findViewById(R.id.btn_learn);
        meRadio = findViewById(R.id.btn_me);
        homeTabIcon = findViewById(R.id.iv_home);
        zdbTabIcon = findViewById(R.id.iv_zdb);
        learnTabIcon = findViewById(R.id.iv_learn);
        meTabIcon = findViewById(R.id.iv_me);
        aiToolsLayout = findViewById(R.id.ll_ai_tools);
        aiToolsIcon = findViewById(R.id.iv_ai_tools);
        aiToolsText = findViewById(R.id.tv_ai_tools);
        aiToolsSpacer = findViewById(R.id.view_ai_tools_spacer);
        unreadView = findViewById(R.id.tv_unread);
        presenter = new MainPresenter(this, this);
        updateAiToolsTab();
        netErrorLayout = findViewById(R.id.ll_net_error);
        msgView = findViewById(R.id.ll_msg);
        licenseTipsLayout = findViewById(R.id.rl_license_tips);
        licenseContentText = findViewById(R.id.tv_license_content);
        licenseTipLeftImage = findViewById(R.id.iv_license_tip_left);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        int statusbarHeight = StatusbarUtils.getStatusBarHeight((Context) this);
        RelativeLayout.LayoutParams msgViewLayoutParams = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        msgViewLayoutParams.topMargin = statusbarHeight;
        msgView.setLayoutParams(msgViewLayoutParams);
        RelativeLayout.LayoutParams netErrorLayoutParams = (RelativeLayout.LayoutParams) netErrorLayout.getLayoutParams();
        netErrorLayoutParams.topMargin = statusbarHeight + getResources().getDimensionPixelSize(R.dimen.dp_44);
        netErrorLayout.setLayoutParams(netErrorLayoutParams);
        if (licenseTipsLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams licenseTipsLayoutParams = (RelativeLayout.LayoutParams) licenseTipsLayout.getLayoutParams();
            licenseTipsLayoutParams.topMargin = statusbarHeight + getResources().getDimensionPixelSize(R.dimen.dp_44);
            licenseTipsLayout.setLayoutParams(licenseTipsLayoutParams);
        }
    }

    /**
     * The url given here is the one loaded as the background, with a transparent placeholder. The
     * unread view and the status bar text follow GlobalVariable.isAuthenticated, and all four tab
     * texts are recolored by applyTabTextColor.
     */
    public void applyTheme(String bgImgUrl) {

        StatusbarUtils.setTransparent(this);

        backgroundImage.loadUrl(bgImgUrl,R.color.transparent);

        unreadView.setWhiteBackground(GlobalVariable.isAuthenticated);

        StatusbarUtils.setStatusBarDarkFont(this,!GlobalVariable.isAuthenticated,true);
        applyTabTextColor(homeRadio);
        applyTabTextColor(zdbRadio);
        applyTabTextColor(learnRadio);
        applyTabTextColor(meRadio);
    }

    FrescoImageView backgroundImage;

    /**
     * The message entry is hidden only when the current page is an IMainTabPage that reports its
     * tab disabled; any other page, or no page, leaves it visible.
     */
    public void updateMsgVisibility(){
        boolean tabEnabled=true;
        if(currentFragment instanceof IMainTabPage){
            IMainTabPage page = (IMainTabPage)currentFragment;
            tabEnabled=page.isTabEnabled();
            msgView.setVisibility(!tabEnabled? View.GONE:View.VISIBLE);
        }else{
            msgView.setVisibility(View.VISIBLE);
        }
    }

    private ImageView licenseTipLeftImage;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cache is created if needed and emptied before super.onCreate, so fragment lookups in
        // this instance start from nothing.
        if (fragmentCache == null) {
            fragmentCache = new HashMap<>();
        }
        fragmentCache.clear();
        // Immersive, translucent and dark status bar flags are set before super.onCreate.
        setImmersive(true);
        setTranslucent(true);
        setDarkStatusBar(true);
        super.onCreate(savedInstanceState);
        // The font download uses the same permission check as setupViews; the delayed startup task
        // runs 1 s later on the UI thread.
        if (Permissions.checkPermission(this, 100, false)) {
            PosterUtils.downloadFontIfNeeded();
        }
        TaskExecutor.scheduleTaskOnUiThread(1000L, () -> onDelayedStartup());
    }

    @Override
    protected void onResumeFragments(){
        super.onResumeFragments();

        // Applies a tab requested through onNewIntent by checking its radio button, which goes
        // through tabCheckListener.
        if(pendingPosition!=currentPosition) {
            setUnreadCount(pendingPosition);
        }
        // Auth status is refreshed on every fragment resume while pendingPosition is ZDB or ME.
        if (pendingPosition == MainTab.ZDB.getPosition() || pendingPosition == MainTab.ME.getPosition()) {
            if (presenter != null) {
                presenter.refreshAuthStatus();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each cached fragment gets onDestroy called by hand before the cache is emptied;
        // fragmentCache is assumed non-null here, since onCreate creates it.
        if(fragmentCache.size()>0){
            for (Fragment fragment:fragmentCache.values()) {
                fragment.onDestroy();
            }
        }
        fragmentCache.clear();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // The update manager shutdown and the analytics exit run only for the root instance; the
        // other cleanup steps run for every instance.
        if (isRootInstance) {
            XrkUpdateManager.onTerminal();

            AnalyManager.getInstance().onExit2();
        }
        TaskExecutor.shutdown();
        ConfigManager.getInstance().setMainActivityStarted(false);
        ConfigManager.getInstance().release();
        // The screen projection is released only on API level 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            ScreenRecordManager.getInstance().releaseProjection();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // A restored state with an empty cache means the framework has reattached fragments that
        // selectTab does not track; they are removed before super.onPostCreate so new tab
        // fragments are not stacked on top of them.
        if(savedInstanceState != null){
            if(fragmentCache == null || fragmentCache.isEmpty()){
                //这里应该是进程被回收了,这时候我们要去关闭该activity对应已经存在的fragment
                removeFragments();
            }
        }
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Only the "customers" and "drp" modules affect the indicators; "posters" only triggers the
     * font download when the permission check passes, and any other module is ignored. For the two
     * module codes, the current tab's notice is cleared first, then the module is re-read, then
     * the indicators are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateModuleConfigEvent(UpdateModuleConfigEvent event) {
        if (!"customers".equals(event.module.name) && !"drp".equals(event.module.name)) {
            if ("posters".equals(event.module.name) && Permissions.checkPermission(this, 100, false)) {
                PosterUtils.downloadFontIfNeeded();
            }
            return;
        }
        clearTabNotice(currentPosition);
        refreshModuleNotice(event.module.name);
        updateNewIconIndicators();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeNewVersionEvent(NoticeNewVersionEvent event) {
        // Any count above zero turns on the version part of the badge; 0 turns it off.
        hasNewVersionNotice = event.count > 0;
        updateNewIconIndicators();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeAlertEvent(NoticeAlertEvent event) {
        // With state 1, each notice's content is treated as a module code for refreshModuleNotice;
        // the indicators are redrawn for every state.
        if (event.state == 1) {
            for (NoticeEntity noticeEntity : event.getNotices()) {
                refreshModuleNotice(noticeEntity.content);
            }
        }
        updateNewIconIndicators();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeNewFeatureEvent(NoticeNewFeatureEvent event) {
        // The event carries no data; it only starts the menu fetch in checkNewFeatureNotice.
        checkNewFeatureNotice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppModuleUpdateEvent(AppModuleUpdateEvent event) {
        if (event == null) {
            return;
        }
        // Only "tabbars" or "all" updates rebuild the AI tools entry.
        if ("tabbars".equals(event.appModuleName) || "all".equals(event.appModuleName)) {
            updateAiToolsTab();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is used without a null check here; findViews creates it during initial().
        checkUserToken();
        presenter.reloadTabs();
        updateAiToolsTab();
        updateProductTopBar();
        XrkUpdateManager.setHostActivity(this);
    }

    /**
     * Builds the static parts once at class initialization, from the static block below, before
     * any wrapper can run; each part carries the name, parameter types and parameter names of one
     * traced method.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        showTabFragmentPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "showTabFragment", "com.alveza.sixapp.ui.activity.MainActivity", "int", "position", "", "void"), 687);
        anlayMsgClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "anlayMsgClick", "com.alveza.sixapp.ui.activity.MainActivity", "java.lang.String", "title", "", "void"), 1219);
        analyAppClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.activity.MainActivity", "android.content.Context:android.view.View:java.lang.String", "context:view:title", "", "void"), 1418);
        setSensorsSignStatusPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setSensorsCommonUserSignStatus", "com.alveza.sixapp.ui.activity.MainActivity", "int", "userSigningStatus", "", "void"), 1423);
        cleanSensorsSignStatusPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "cleanSensorsCommonUserSignStatus", "com.alveza.sixapp.ui.activity.MainActivity", "", "", "", "void"), 1427);
    }

    static {
        initJoinPoints();
    }

    /**
     * Builds a JoinPoint with the boxed position and hands it to aroundShowTabFragment; the
     * annotation lists five trace ids, and the position parameter is marked as their selector.
     */
    @EventTrace({"app-main-index", "app-main-super", "app-main-studio", "app-main-study", "app-main-owner"})
    private void showTabFragment(@EventTraceSelector int position) {
        JoinPoint joinPoint = Factory.makeJP(showTabFragmentPointcut, this, this, Conversions.intObject(position));
        aroundShowTabFragment(this, position, joinPoint, EventTraceHelper.getInstance(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven advice: reports the trace annotation, then runs the original method body.
    private static final Object aroundShowTabFragment(MainActivity activity, int position, JoinPoint jointPoint, EventTraceHelper eventTraceHelper,ProceedingJoinPoint proceedingJoinPoint){
        // The annotation is read from the reflected method, and any exception from dispatch is
        // swallowed, so a tracing failure does not stop the tab switch that follows.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        selectTab(activity, position, proceedingJoinPoint);
        return null;
    }

    /**
     * Does nothing for a position outside MainTab or for the one already shown. On a cache miss
     * the fragment is built with its class's no-arg constructor and cached. For example, the first
     * tap on LEARN creates and adds a new fragment, and later taps show the cached one. Both
     * positions are set before switchFragment because updateProductTopBar reads pendingPosition.
     */
    private static final void selectTab(MainActivity activity, int position, JoinPoint joinPoint){
        Fragment fragment;
        if (position <= -1 || position >= MainTab.values().length){
            return;
        }
        if (activity.currentPosition == position){
            return;
        }
        if (activity.fragmentCache == null){
            activity.fragmentCache = new HashMap<>();
        }

        fragment = activity.fragmentCache.get(position);
        if (fragment == null){
            try {
                fragment = (Fragment) MainTab.values()[position].getClz().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            activity.fragmentCache.put(position, fragment);
        }

        if (fragment != null){
            activity.currentPosition = position;
            activity.pendingPosition = position;
            activity.switchFragment(fragment);
            activity.setFragmentVisibility(fragment);
            activity.updateProductTopBar();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // pendingPosition resets to 0 first, so an intent without a position extra returns to the
        // first tab; "param_main_position" wins over "position".
        this.pendingPosition = 0;
        try {
            if (intent.hasExtra("param_main_position")) {
                this.pendingPosition = Integer.parseInt(intent.getStringExtra("param_main_position"));

            } else if (intent.hasExtra("position")) {
                this.pendingPosition = Integer.parseInt(intent.getStringExtra("position"));
            }
            // Out-of-range values are clamped, for example "9" becomes the last index; a
            // non-numeric value throws before this line, leaving 0 and also skipping the product
            // tab routing below. The tab itself switches later, in onResumeFragments.
            this.pendingPosition = clampTabPosition(this.pendingPosition);
            if (intent.hasExtra("product_tab_code")) {
                String productTabCode = intent.getStringExtra("product_tab_code");
                String outerChannel = intent.hasExtra("outer_channel") ? intent.getStringExtra("outer_channel") : null;
                EventBus.getDefault().post(new ProductRouteEvent(productTabCode, outerChannel));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        XrkUpdateManager.handleNewIntent(this, intent, API.getHeaders());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees every result; the current fragment gets it only on RESULT_OK, and
        // request code 101 reopens messages whatever the result code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 101) {
            presenter.openMessage();
        }
    }

    private void cleanExpiredVideos() {
        CommonDaoUtils<VideoInfo> commonDaoUtils = DaoUtilsStore.getInstance().getStore();
        // The video file is deleted only when its path is non-empty and the file exists; the
        // stored record is deleted for every expired entry either way.
        for (VideoInfo finishedTask : commonDaoUtils.loadAll()) {
            if (finishedTask != null) {
                long createTime = finishedTask.createTime;
                // Entries older than one week are dropped together with their local file.
                if (System.currentTimeMillis() - createTime > 604800000L) {
                    if (StringUtils.isNotEmpty(finishedTask.filePath)) {
                        File videoFile = new File(finishedTask.filePath);
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }
                    }
                    commonDaoUtils.delete(finishedTask);
                }
            }
        }
    }

    private void deleteScreenRecordTemp(){
        // Runs on the caller's thread, which is the UI thread when setupViews calls it.
        FileUtils.deleteAllFile(Cache.getScreenRecordTempFileDirectory());
    }

    /**
     * The annotation carries the event name and a fixed type parameter, and the title is added as
     * a parameter; the message click handler calls this with the page title.
     */
    @SensorsTrace(paramsK = "type", paramsV = "消息", value = "icon_click")
    private void anlayMsgClick(@SensorsTraceParam("title") String title) {
        JoinPoint joinPoint = Factory.makeJP(anlayMsgClickPointcut, this, this, title);
        aroundAnlayMsgClick(this, title, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Dispatches the annotation to SensorsTraceHelper and swallows its exceptions, then runs the
     * empty body below, so all reporting happens in the dispatch.
     */
    private static final Object aroundAnlayMsgClick(MainActivity activity, String title, JoinPoint jointPoint, SensorsTraceHelper eventTraceHelper,ProceedingJoinPoint proceedingJoinPoint){
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        trackMsgClick(activity, title, proceedingJoinPoint);
        return null;
    }

    // Original method body; the tracking is done by the annotation alone.
    private static final void trackMsgClick(MainActivity activity, String title, JoinPoint join) {
    }


    /**
     * Context, view and title are each marked for the helper; updateLicenseTips calls this only
     * for a ProductHomeFragment, passing the banner layout.
     */
    @SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "顶部横幅"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$title") String title) {
        JoinPoint joinPoint = Factory.makeJP(analyAppClickPointcut, this, this, new Object[]{context, view, title});
        aroundAnalyAppClick(this, context, view, title, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Same pattern as aroundAnlayMsgClick: dispatch with exceptions swallowed, then the empty
     * body.
     */
    private static final Object aroundAnalyAppClick(MainActivity activity, Context context, View view, String title, JoinPoint jointPoint, SensorsTraceHelper eventTraceHelper,ProceedingJoinPoint proceedingJoinPoint){
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        trackAppClick(activity, context, view, title, proceedingJoinPoint);
        return null;
    }

    private static final void trackAppClick(MainActivity activity, Context context, View view, String title, JoinPoint join) {
    }

    /**
     * Reports the user's signing status under the "order_license_status" key; called after a
     * license tips refresh event with the value from GlobalVariable.authenticatedData.
     */
    @SensorsTrace(type = 1)
    private void setSensorsCommonUserSignStatus(@SensorsTraceParam("order_license_status") int userSigningStatus) {
        JoinPoint joinPoint = Factory.makeJP(setSensorsSignStatusPointcut, this, this, Conversions.intObject(userSigningStatus));
        aroundSetSensorsSignStatus(this, userSigningStatus, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Same dispatch-then-body pattern; the body it runs is empty.
     */
    private static final Object aroundSetSensorsSignStatus(MainActivity activity, int i, JoinPoint jointPoint, SensorsTraceHelper aspectOf, ProceedingJoinPoint proceedingJoinPoint){
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(aspectOf, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        applyUserSignStatus(activity,i, proceedingJoinPoint);
        return null;
    }
    private static final void applyUserSignStatus(MainActivity activity, int i, JoinPoint joinPoint) {
    }

    /**
     * Names the same "order_license_status" key as setSensorsCommonUserSignStatus, with type 2;
     * the logout handler calls it.
     */
    @SensorsTrace(type = 2, value = "order_license_status")
    private void cleanSensorsCommonUserSignStatus() {
        JoinPoint joinPoint = Factory.makeJP(cleanSensorsSignStatusPointcut, this, this);
        aroundCleanSensorsSignStatus(this, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Same dispatch-then-body pattern as the other tracking wrappers.
     */
    private static final Object aroundCleanSensorsSignStatus(MainActivity activity, JoinPoint jointPoint, SensorsTraceHelper eventTraceHelper,ProceedingJoinPoint proceedingJoinPoint){
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.dispatchTrace(eventTraceHelper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
            }
        }
        clearSensorsSignStatus(activity,proceedingJoinPoint);
        return null;
    }
    private static final void clearSensorsSignStatus(MainActivity activity, JoinPoint joinPoint) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event){
        // Work happens only if the account is still logged in when the event arrives; any
        // exception is printed and ignored.
        try {
            if(AccountManager.getInstance().isLoggedIn()){
                if(null != presenter){
                    presenter.refreshAuthStatus();
                }

                JXCustomerConfigUtils.configureCustomer();

                // Stores a flag recording that a login has happened on this device.
                PreferenceManager.setData("pref_has_login_record", Boolean.valueOf(true));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event){
        try {
            // With the account logged out, updateLicenseTips computes false and hides the banner.
            if(!AccountManager.getInstance().isLoggedIn()){
                updateLicenseTips(currentTab);

                JXCustomerConfigUtils.configureCustomer();

                cleanSensorsCommonUserSignStatus();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InfoUpdateEvent event){
        // Only the banner is refreshed; the badges are left as they are.
        updateLicenseTips(currentTab);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewDealEvent bean){
        if (bean == null) {
            return;
        }
        // Code 1 with the refresh message redraws the banner and reports the sign status; code 3
        // with the request message asks the presenter for fresh auth status; any other pair is
        // ignored.
        if (bean.code == 1 && "msg_refresh_license_tips_status".equals(bean.message)) {
            updateLicenseTips(currentTab);
            setSensorsCommonUserSignStatus(GlobalVariable.authenticatedData.userSigningStatus);
        } else if (bean.code == 3 && "msg_request_license_tips_status".equals(bean.message)) {
            if (null != presenter) {
                presenter.refreshAuthStatus();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckMsgVisibilityEvent(CheckMsgVisibilityEvent event) {
        updateMsgVisibility();
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A rapid repeat tap is only reported to click tracking and otherwise ignored.
        if(PreventContinuousClickUtil.isContinuousClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()){
            case R.id.ll_msg:
                presenter.openMessage();
                anlayMsgClick(getPageTitle());
                break;
            case R.id.iv_close:
                // Clearing licenseTipAllowed hides the banner on its next update even while the
                // dialog is open. With hasOrder 0 the close is stored at once in popupLimitCounts;
                // otherwise a dialog offers two choices. The OK button stores the close in
                // PreferenceManager, and cancel stores it in popupLimitCounts under the has-order
                // key; both then redraw the banner.
                licenseTipAllowed = false;
                String ssoId = AccountManager.getInstance().getAccount().ssoid;
                if (GlobalVariable.getXrkCertificate().hasOrder == 0) {
                    GlobalVariable.popupLimitCounts.put("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoId, 1);
                    updateLicenseTips(currentTab);
                } else {
                    final CommAlertDialog dialog = new CommAlertDialog(this, R.style.TransparentDialog);
                    dialog.setMessage(getString(R.string.liscense_tip_close_reason)).setOkButton(getString(R.string.liscense_tip_close_right_btn), view -> {
                        PreferenceManager.setData("IS_CLOSE_LICENSE_TIP_PREFIX_" + ssoId, Integer.valueOf(1));
                        dialog.dismissIfShowing();
                        updateLicenseTips(currentTab);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }).setCancelButton(getString(R.string.liscense_tip_close_left_btn), view -> {
                        GlobalVariable.popupLimitCounts.put("IS_CLOSE_LICENSE_TIP_HAS_ORDER_LEFT_PREFIX_" + ssoId, 1);
                        dialog.dismissIfShowing();
                        updateLicenseTips(currentTab);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                    dialog.showWithStyle(CommAlertDialog.Style.TWO_BUTTON);
                }
                break;
            case R.id.rl_license_tips:
                // certified_source depends on the current tab: 1 gives "product_list_top", 3 gives
                // "mine_top", and any other tab gives an empty value.
                String url = GlobalVariable.getXrkCertificate().entranceUrl;
                int tab = currentTab;
                Router.forUrl(this, URLUtil.appendParam(url, "certified_source",
                        tab == 1 ? "product_list_top" : tab == 3 ? "mine_top" : "")).navigate();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onNetworkChanged(NetworkInfo networkInfo) {
        super.onNetworkChanged(networkInfo);
        // The chat server reconnect is attempted only while disconnected; the error bar is
        // re-evaluated 500 ms later.
        if (!IMClient.isConnect()) {
            if (null != presenter) {
                presenter.connectChatServer();
            }
        }
        TaskExecutor.scheduleTaskOnUiThread(500L, () -> updateProductTopBar());
    }

    /**
     * Adds the target if it is not yet added, otherwise shows it, hiding the previous fragment in
     * both cases. The previous fragment's onPause is called by hand, and onResume is called on the
     * target only when it was already added and replaces another fragment.
     * executePendingTransactions applies the change at once, before setFragmentVisibility and
     * updateProductTopBar run. 300 ms later a HomeRecomIndexEvent is posted if the shown tab is
     * not MAIN.
     */
    private void switchFragment(Fragment targetFragment){

        if(targetFragment == null){
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean needsAddToContainer = !targetFragment.isAdded();

        if (needsAddToContainer) {
            if (currentFragment != null) {
                transaction.hide(currentFragment).add(R.id.vp_container, targetFragment);
            } else {
                transaction.add(R.id.vp_container, targetFragment);
            }
        } else {
            if (currentFragment != null) {
                transaction.hide(currentFragment).show(targetFragment);
            } else {
                transaction.show(targetFragment);
            }
        }

        boolean needInitTab = currentFragment == null;
        if(currentFragment != null) {
            currentFragment.onPause();
        }
        currentFragment = targetFragment;

        if (!needInitTab && !needsAddToContainer) {
            targetFragment.onResume();
        }

        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

        TaskExecutor.scheduleTask(300L, () -> {
            if (currentPosition != MainTab.MAIN.getPosition()) {
                EventBus.getDefault().post(new HomeRecomIndexEvent());
            }
        });
    }

    /**
     * The target's visible hint is set true, and when the cache holds more than one fragment every
     * other cached fragment is set false.
     */
    private void setFragmentVisibility(Fragment fragment){
        fragment.setUserVisibleHint(true);

        if(fragmentCache.size()>1){
            for (Fragment f:fragmentCache.values()) {
                if(f!=fragment){
                    f.setUserVisibleHint(false);
                }
            }
        }
    }

    /**
     * Checks the radio button of the tab at the given position, with out-of-range positions going
     * to 0; the radio group then drives tabCheckListener.
     */
    @Override
    public void setUnreadCount(int position) {
        if(position < 0 || position >= MainTab.values().length){
            position = 0;
        }
        tabGroup.check(MainTab.values()[position].getTabId());
    }

    /**
     * Skipped while finishing; INVISIBLE keeps the icon's space in the layout, and the static
     * meIconVisible mirrors the value.
     */
    @Override
    public void setBadgeVisible(boolean visible){
        if(isFinishing()) {
            return;
        }
        findViewById(R.id.new_me_icon).setVisibility(visible? View.VISIBLE : View.INVISIBLE);
        meIconVisible = visible;
    }

    /**
     * Skipped while finishing; toggles only the red dot, between VISIBLE and INVISIBLE.
     */
    @Override
    public void setRedDotVisible(boolean visible){
        if(isFinishing()) {
            return;
        }
        findViewById(R.id.new_good_icon).setVisibility(visible? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showTab(AppTabBean tab) {
        // Tabs whose code matches none of the four fixed tabs are skipped; for known tabs the
        // title is set and the icons are bound with the default url first.
        RadioButton radioButton = radioButtonForCode(tab.getCode());
        MainTabGifImageView icon = tabIconForCode(tab.getCode());
        if (radioButton != null && icon != null) {
            radioButton.setText(tab.getTitle());
            icon.bindIconUrls(new String[]{tab.getDefault_icon(),tab.getActive_icon()}, radioButton);
        }
    }

    @Override
    public void showUpgrade(UserUpgradeDTO.UserUpgrade upgrade) {
        // Shown only after a tab has been picked and when that tab is not position 0.
        if (currentTab != -1 && currentTab != 0 && upgrade != null) {
            UserUpgradeDialog dialog = new UserUpgradeDialog(this);
            dialog.setUpgrade(upgrade, currentTab);
            dialog.show();
        }
    }

    @Override
    public void showLicenseTrain(LicenseTrainDTO.LicenseTrain licenseTrain) {
        // Shown only while the ME tab is current and a train is given.
        if (currentTab != MainTab.ME.getPosition() || licenseTrain == null) {
            return;
        }
        LicenseTrainDialog dialog = new LicenseTrainDialog(this);
        dialog.bindTrain(licenseTrain);
        dialog.show();
    }

    @Override
    public void showRedPacket(int tabPosition, HomeActivityRedPacketDTO.HomeActivityRedPacket packet) {
        // The packet is dropped if the user has left the tab it was loaded for, or if its url is
        // empty; otherwise the url opens through the web dialog route.
        if (currentTab != tabPosition || packet == null || StringUtils.isEmpty(packet.url)) {
            return;
        }
        Router.forUrl(this, RouterConstants.buildUri("dialog/web"))
                .withString("url", packet.url)
                .navigate();
    }

    /**
     * Checks the whole chain down to the first attachment's image url, so loadSplashAds can read
     * get(0) at each level without a null or index exception.
     */
    private boolean isValidAdvertisement(Advertisement advertisement) {
        return advertisement != null
                && advertisement.resources != null
                && !advertisement.resources.isEmpty()
                && advertisement.resources.get(0) != null
                && advertisement.resources.get(0).attchments != null
                && !advertisement.resources.get(0).attchments.isEmpty()
                && advertisement.resources.get(0).attchments.get(0) != null
                && StringUtils.isNotEmpty(advertisement.resources.get(0).attchments.get(0).imgUrl);
    }

    private void applyTabTextColor(RadioButton radioButton) {
        // Skin colors are used only when the user is authenticated and both colors are non-empty;
        // they are trimmed, so " #333333 " parses. An unparseable value such as "#12" throws, and
        // the catch falls back to #444444 and #FF6430, the same defaults used in the other
        // branches.
        if (GlobalVariable.isAuthenticated) {
            AppSkinsDTO appSkins = GlobalVariable.appSkins;
            boolean hasMainSkin = appSkins != null
                    && appSkins.home != null
                    && StringUtils.isNotEmpty(appSkins.home.default_tabbar_font_color)
                    && StringUtils.isNotEmpty(appSkins.home.active_tabbar_font_color);
            if (hasMainSkin) {
                try {
                    radioButton.setTextColor(createTabTextColors(Color.parseColor(appSkins.home.default_tabbar_font_color.trim()), Color.parseColor(appSkins.home.active_tabbar_font_color.trim())));
                } catch (Exception e) {
                    radioButton.setTextColor(createTabTextColors(Color.parseColor("#444444"), Color.parseColor("#FF6430")));
                }
            } else {
                radioButton.setTextColor(createTabTextColors(Color.parseColor("#444444"), Color.parseColor("#FF6430")));
            }
        } else {
            radioButton.setTextColor(createTabTextColors(Color.parseColor("#444444"), Color.parseColor("#FF6430")));
        }
        // The transparent button drawable removes the radio mark, so only the text and the
        // separate icon views show.
        radioButton.setButtonDrawable(R.color.transparent);
    }

    @Override
    public void onBackPressed() {
        // Exits only when ExitUtil reports a qualifying double press; super.onBackPressed is never
        // called, so a single back press does not finish this activity.
        if (ExitUtil.exitForDoubleClick(this)) {
            AppManager.getInstance().exitApp();
        }
    }

}
