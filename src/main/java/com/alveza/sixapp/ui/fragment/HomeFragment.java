/*
 * Runs the home tab: it builds a RecyclerView with a stack of header widgets, a plan-product list
 * and a footer, then fills them from Bolts background tasks whose results are applied on the UI
 * thread after checking that the root view still exists. Floating ads and popups are layered on
 * top. The popups form a relay: red-envelope rain, sign alert, register alert, activity red
 * packet, app migration and a renewal-notice refresh, followed by event handlers that lead to the
 * promotion guide, the upgrade dialog, server-validated notice popups, the questionnaire and the
 * presenter's popup message. Every relay step is gated by canShowPopup and shares the
 * dialogShowing flag, tabPosition and SharedPreferences timestamps. pendingLoadCount counts
 * network completions so pull-to-refresh ends and load errors appear only once the counted loads
 * report back through onTaskFinished.
 */
package com.alveza.sixapp.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DateUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.JShandler.UpdateTipsHandler;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.AnonymousEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeRecomIndexEvent;
import com.alveza.sixapp.controller.event.LocalEvent.PlanCompanyChangeEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewPopupEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeRenewalEvent;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeWhoReadRecordEvent;
import com.alveza.sixapp.controller.event.UpdateModuleConfigEvent;
import com.alveza.sixapp.data.net.dto.AppMigrationDTO;
import com.alveza.sixapp.data.net.dto.HomeActivityRedPacketDTO;
import com.alveza.sixapp.data.net.dto.HomeOtherDialogValidDTO;
import com.alveza.sixapp.data.net.dto.HomeSignAlertDTO;
import com.alveza.sixapp.data.net.dto.NoticeRenewalDTO;
import com.alveza.sixapp.data.net.dto.PlanProductDTO;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.PopupMessage;
import com.alveza.sixapp.data.net.dto.RegisterAlertStatusDTO;
import com.alveza.sixapp.data.net.dto.SearchConfigDTO;
import com.alveza.sixapp.data.net.dto.UserUpgradeDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.AppStore;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.domain.store.HomeStore;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.domain.store.ZdbStore;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.entity.HomeConfig;
import com.alveza.sixapp.entity.MainTab;
import com.alveza.sixapp.entity.OnlineServiceConfig;
import com.alveza.sixapp.entity.PlanProduct;
import com.alveza.sixapp.interfaces.IMainTabPage;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.loadControll.DefaultLoadController;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.presenter.MainPresenter;
import com.alveza.sixapp.promotion.event.PromotionToolbarLocationEvent;
import com.alveza.sixapp.promotion.presenter.PromotionGuidePresenter;
import com.alveza.sixapp.promotion.utils.GuideManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.store.entity.NoticeEntity;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomePlanAdapter;
import com.alveza.sixapp.ui.dialog.AppMigrationDialog;
import com.alveza.sixapp.ui.dialog.ImageTypeDialog;
import com.alveza.sixapp.ui.dialog.NotificationOffTipsDialog;
import com.alveza.sixapp.ui.dialog.UserUpgradeDialog;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.IHomeHotView;
import com.alveza.sixapp.ui.interfaces.IHomeView;
import com.alveza.sixapp.ui.presenter.HomePresenter;
import com.alveza.sixapp.ui.widget.Biz.BigShotProductRecommendView;
import com.alveza.sixapp.ui.widget.Biz.HomeFootView;
import com.alveza.sixapp.ui.widget.Biz.HomeHeadView;
import com.alveza.sixapp.ui.widget.Biz.HomeMaterialView;
import com.alveza.sixapp.ui.widget.Biz.HomeNewProductView;
import com.alveza.sixapp.ui.widget.Biz.HomeTitleView;
import com.alveza.sixapp.ui.widget.Biz.ProductRecommendView;
import com.alveza.sixapp.ui.widget.CommonHoverFourthView;
import com.alveza.sixapp.ui.widget.CommonHoverSecondView;
import com.alveza.sixapp.ui.widget.CommonHoverThirdView;
import com.alveza.sixapp.ui.widget.CommonHoverView;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.ExposureHelper;
import com.alveza.sixapp.util.PopupMessageManager;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.StatusbarUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */

public class HomeFragment extends NetControlFragment implements IMainTabPage, IHomeHotView, IHomeView
{

    private RelativeLayout registerLayout;
    private TextView registerText;
    private FrescoImageView registerImage;
    private FrescoImageView titleBarBg;
    private ImageView leftButton;
    private ImageView rightButton;

    private TextView searchText;

    private XRecyclerView recyclerView;
    private DefaultLoadController loadController2;

    private HomeHeadView headView;
    private ProductRecommendView productRecommendView;
    private BigShotProductRecommendView bigShotView;
    private HomeMaterialView materialView;
    private HomeNewProductView newProductView;
    private HomeTitleView titleView;
    /**
     * Mirrors whether bannerPager is GONE; written by updateBannerVisibility and passed to the
     * RecyclerView as setBannerShown.
     */
    private boolean bannerHidden = false;
    private RollPagerView bannerPager;
    private HomeFootView footView;
    private HomePlanAdapter planAdapter;
    private AdvAdapter bannerAdapter;
    private FastScrollLinearLayoutManager layoutManager;
    private RelativeLayout tipsLayout;
    private TextView tipsMsgView, tipsClickView;
    /**
     * Last isShow value from UpdateTipsEvent; the tips bar needs this, a logged-in account and
     * scrolledDown all true to appear.
     */
    private boolean tipsShowing;
    /**
     * True once the first visible adapter position is past 1, recomputed on every scroll callback.
     */
    private boolean scrolledDown;
    /**
     * 400dp converted to pixels; the load-controller header takes this height while the plan list
     * is empty or in a non-loading state, and 0 otherwise.
     */
    private int placeholderHeight;

    private HomePresenter presenter;

    /**
     * Makes the anonymous-user event post at most once per fragment instance, on the first
     * successful plan-product load.
     */
    private boolean anonymousEventSent;
    /**
     * Stays false until the first onResume; later resumes and visibility changes refresh data only
     * after it flips to true.
     */
    boolean resumed;
    /**
     * Last who-read-record flag from NoticeWhoReadRecordEvent, reported as a red-dot exposure on
     * the next onResume.
     */
    private boolean hasUnreadNotice;
    /**
     * Stamped on every onResume; showOtherDialogs compares a snapshot of it so a server reply that
     * arrives after a newer resume is dropped.
     */
    long lastResumeTime;

    /**
     * Number of loads that must still call onTaskFinished before the refresh is treated as
     * finished; reset to 3 by refreshAll and to 1 by reloadFromNetwork.
     */
    private int pendingLoadCount;

    /**
     * Company whose plan products are loaded; copied from PlanManager at init and in
     * onCompanyChanged, and read by the head view through its overridden getCurrentCompanyId.
     */
    private int companyId;

    /**
     * Holds the previous company name until onCompanyChanged has reported the old and new names,
     * so it must be overwritten only after that report.
     */
    private String companyName;

    private CommonHoverView hoverView;
    private CommonHoverSecondView hoverSecondView;
    private CommonHoverThirdView hoverThirdView;
    boolean secondHoverShown = false;      //第二次浮层广告不可重复显示

    /**
     * Banner height in pixels, derived from the window width in initViews and applied only when
     * the banner request returns at least one ad.
     */
    private int bannerHeight;

    private CommonHoverFourthView bottomHoverView;   //底部导航栏浮层广告
    private String firstHoverImageUrl = null;       //首次显示的侧边悬浮广告图片链接
    private String firstHoverLinkUrl = null;        //首次显示的侧边悬浮广告链接
    private String secondHoverImageUrl = null;      //首次显示的侧边悬浮广告图片链接
    private String secondHoverLinkUrl = null;       //首次显示的侧边悬浮广告链接

    private String thirdHoverImageUrl = null;       //首次显示的首页左侧边栏悬浮广告图片链接
    private String thirdHoverLinkUrl = null;        //首次显示的首页左侧边栏悬浮广告链接

    private String firstHoverAdId = null;
    private String secondHoverAdId = null;
    private String thirdHoverAdId = null;
    /**
     * Set by selectTab; the initial -1 keeps isMainTabSelected false, so any popup runnable that
     * fires before the first selectTab stops the relay quietly.
     */
    private int tabPosition = -1;

    /**
     * Loaded from preferences so the notifications-off dialog appears at most once across app
     * launches.
     */
    private boolean notificationTipsShown = false;

    //**************** 弹框逻辑-储存上次弹框时间、判断每次弹框时间间隔*************//
    private static final String lastDisplayTimeKey = "last_display_time";
    private static final String redPacketLastDisplayTimeKey = "red_packet_last_display_time";
    /**
     * True while one of this fragment's popups is on screen; canShowPopup refuses new popups until
     * a dismiss listener clears it.
     */
    private boolean dialogShowing = false;

    /**
     * Each runnable is a single reused instance so removeCallbacks can cancel a pending post of
     * the same step before it is reposted.
     */
    private MyRunnable hoverRefreshRunnable = new MyRunnable();
    /**
     * First non-2xx result code seen during the current round of loads; handed to LoadHelper when
     * the round ends, then cleared.
     */
    private String loadErrorCode = "";
    private RenewalRunnable renewalRunnable = new RenewalRunnable();
    private NewPupopRunnable newPopupRunnable = new NewPupopRunnable();
    private DialogInitRunnable dialogInitRunnable = new DialogInitRunnable();
    private RedEnvelopeRainRunnabel redEnvelopeRainRunnable = new RedEnvelopeRainRunnabel();
    private RegisterAlertRunnable registerAlertRunnable = new RegisterAlertRunnable();
    private AppMigrationRunnable appMigrationRunnable = new AppMigrationRunnable();
    /**
     * Time of the last HomeRecomIndexEvent that did not trigger scroll-to-top; two events less
     * than 500 ms apart count as a double tap.
     */
    long lastRecomEventTime;

    @Override
    public boolean isTabEnabled()
    {
        return true;
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.fragment_home_layout;
    }

    /**
     * 注册引导提示
     * */

    private void showRegisterGuide(){
        // Shows the register banner only when the home config has both an icon and a description
        // and the device has no stored login record.
        boolean ishasLoginRecord = PreferenceManager.getBooleanData("pref_has_login_record", false);
        boolean isShowRegisterGuide = false;
        HomeConfig homeConfig = HomeConfig.getHomeConfig();
        if (homeConfig !=null && homeConfig.disRegisteredCoupons !=null){
            HomeConfig.DisRegisteredCoupons disRegisteredCoupons = homeConfig.disRegisteredCoupons;
            if (StringUtils.isNotEmpty(disRegisteredCoupons.icon) && StringUtils.isNotEmpty(disRegisteredCoupons.descr)){
                isShowRegisterGuide = true;
            }
        }
        // The exposure flag is computed before the visibility is changed below, so it reflects
        // whether the banner was already visible on entry, as well as whether it is to be hidden.
        SensorAnalyUtils.analySensorExposureTyped(!isShowRegisterGuide || ishasLoginRecord || registerLayout.getVisibility() == View.VISIBLE,null,null,null,null,null,null,"首页","注册引导提示");
        registerLayout.setVisibility(!isShowRegisterGuide || ishasLoginRecord ? View.GONE : View.VISIBLE);
        if (isShowRegisterGuide && !ishasLoginRecord){
            registerImage.loadImage(homeConfig.disRegisteredCoupons.icon,R.drawable.pic_main_2_1);
            registerText.setText(Html.fromHtml(homeConfig.disRegisteredCoupons.descr));
        }
        // Runs on every onResume, so the click listener is reset and the click-tracking call is
        // issued again each time.
        registerLayout.setOnClickListener(this);
        analyAppClick(getContext(),registerLayout,"首页","马上注册");

    }
    /**
     * Applies the remote skin only for authenticated users who have a home section in the skin
     * config; otherwise every view gets null theme data and falls back to defaults. Returns early
     * when the activity is gone because it casts to MainActivity and touches its views. loadData
     * schedules this 100 ms after setup.
     */
    private void applyTheme() {
        //切换主题

        if (  getActivity() ==null ||getActivity().isFinishing()){

            return;

        }
        AppSkinsDTO appModuleConfig = GlobalVariable.appSkins;
        ((MainActivity) getActivity()).applyTheme(GlobalVariable.isAuthenticated&&appModuleConfig!=null&& appModuleConfig.home!=null? appModuleConfig.home.bottom_pic:null);
        // The top background image is used only if the skin reports it as already cached; white
        // nav icons additionally require the skin to flag them, so an uncached background keeps
        // the dark icons.
        boolean hasHomeTheme = GlobalVariable.isAuthenticated && appModuleConfig != null && appModuleConfig.home != null && appModuleConfig.isTopBgCached();
        boolean isWhiteIcon = hasHomeTheme && appModuleConfig.isTopIconWhite();
        titleBarBg.loadImage(hasHomeTheme ? appModuleConfig.home.top_pic : null);
        leftButton.setImageResource(isWhiteIcon ? R.drawable.nav_icon_message_white : R.drawable.nav_icon_message);
        rightButton.setImageResource(isWhiteIcon ? R.drawable.icon_online_customer_white : R.drawable.icon_online_customer);
        // These widgets receive the whole skin object, possibly null, and decide for themselves
        // what to use; only the plan title gets the single plan_background field, and only when
        // authenticated.
        headView.setThemeData(appModuleConfig);
        productRecommendView.setThemeData(appModuleConfig);
        newProductView.setThemeData(appModuleConfig);
        materialView.setThemeData(appModuleConfig);
        titleView.setThemeData(GlobalVariable.isAuthenticated && appModuleConfig != null && appModuleConfig.home != null ?
                appModuleConfig.home.plan_background : null);
        footView.setThemeData(appModuleConfig);
    }

    /**
     * Shows the tips bar only for logged-in users who have scrolled down while a tip is active,
     * and returns early when the current state already matches.
     */
    private void updateTipsVisibility()
    {
        if (getRootView() == null || tipsLayout == null)
        {
            return;
        }

        int visibility = (AccountManager
                .getInstance()
                .isLoggedIn() && scrolledDown && tipsShowing) ? View.VISIBLE : View.GONE;
        boolean isVisible = tipsLayout.getVisibility() == View.VISIBLE;

        if (visibility == (isVisible ? View.VISIBLE : View.GONE))
        {
            return;
        }

        // Hiding uses INVISIBLE rather than GONE, so the bar keeps its layout space; the check
        // above treats INVISIBLE as hidden, so a second hide request returns early.
        tipsLayout.setVisibility(visibility == View.GONE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Gate for every popup step: the home tab must be selected and attached, its view must exist,
     * its activity must be the foreground one, the page must be user-visible and no popup of its
     * own may be showing. skipLoginClause lets the red-envelope step and the relay continuations
     * run for logged-out users.
     */
    private boolean canShowPopup(boolean skipLoginClause)
    {
        return ((skipLoginClause || AccountManager.getInstance().isLoggedIn()) && isMainTabSelected() && getView
                () != null && getActivity() == AppManager.getInstance().getCurrentActivity() && getUserVisibleHint
                () && !dialogShowing);
    }

    /**
     * Fetches the new-product section in the background; the result is dropped if the view was
     * destroyed meanwhile, and a failed task leaves the previous data in place.
     */
    private void loadHomeNewProduct(final boolean fromCache)
    {
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).getHomeNewProd(fromCache)).continueWith(task -> {
            if (getRootView() == null)
            {
                return null;
            }
            if (task.isFaulted())
            {
                return null;
            }
            newProductView.setData(task.getResult());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Same pattern as loadHomeNewProduct, but fills the footer's recommendation block.
     */
    private void loadHomeRecommend(final boolean fromCache)
    {
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).getHomeRecommend(fromCache)).continueWith(task -> {
            if (getRootView() == null)
            {
                return null;
            }
            if (task.isFaulted())
            {
                return null;
            }
            footView.setData(task.getResult());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Relay step after the red packet: shows the app-migration dialog when the server asks for it,
     * and in every other case moves on to the renewal-notice refresh, immediately or when the
     * dialog closes.
     */
    private class AppMigrationRunnable implements Runnable
    {
        @Override public void run()
        {

            // Leaving the home tab ends the relay here without a handover; selectTab reposts the
            // first step when the tab is chosen again.
            if (!isMainTabSelected())
            {
                return;
            }
            if (!canShowPopup(false))
            {
                scheduleRenewalPopup();
                return;
            }

            Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).fetchAppMigration()).continueWith(task -> {

                if (getRootView() == null)
                {
                    return null;
                }
                AppMigrationDTO dto = task.getResult();
                // The dialog needs an explicit show flag of 1 and a background image; a failed
                // request, a missing payload or any other flag value skips straight to the next
                // step.
                boolean isNeedShowDialog = !task.isFaulted() && dto != null && dto.data != null && dto.data.show == 1 && StringUtils
                        .isNotEmpty(dto.data.backgroundUrl);
                if (isNeedShowDialog)
                {
                    dialogShowing = true;
                    AppMigrationDialog dialog = new AppMigrationDialog(getActivity());
                    dialog.setOnDismissListener(dialog1 -> {
                        dialogShowing = false;
                        scheduleRenewalPopup();
                    });
                    dialog.showMigration(dto.data.backgroundUrl, dto.data.packageName,
                            dto.data.downloadUrl);
                }
                else
                {
                    scheduleRenewalPopup();
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Relay step that may show a web register popup; when it is not allowed, not due or not
     * needed, it hands over to continueAfterRegisterAlert.
     */
    private class RegisterAlertRunnable implements Runnable
    {
        @Override public void run()
        {
            if (!isMainTabSelected())
            {
                return;
            }
            if (!canShowPopup(false) || !isRegisterAlertDue())
            {
                continueAfterRegisterAlert();
                return;
            }
            // Unlike other steps, this result handler does not check getRootView before calling
            // into the relay, so canShowPopup inside the continuation is what stops work on a
            // destroyed view.
            Task.callInBackground(() -> ServiceManager.fetchService(UserStore.class).fetchRegisterAlertStatus()).continueWith(task ->
            {
                RegisterAlertStatusDTO dto = task.getResult();
                if (task.isFaulted() || dto == null || dto.data == null)
                {
                    continueAfterRegisterAlert();
                    return null;
                }
                boolean isUrlExist = dto.data.showPopup == 1 && StringUtils
                        .isNotEmpty(dto.data.url);
                boolean isDeleted = (dto.data.delPopup == 1);
                if (isUrlExist)
                {

                    // After the web dialog is launched, the relay does not continue from this
                    // step.
                    WebDialog.launch(getContext(), dto.data.url, "首页", "注册弹窗");

                }
                else
                {
                    continueAfterRegisterAlert();
                }
                // The server's delete flag is stored per account ssoid, so isRegisterAlertDue
                // returns false for that account from then on, whether or not a popup was shown
                // this time.
                if (isDeleted)
                {
                    PreferenceManager.setData("pref_home_register_alert_is_delete_" + AccountManager.getInstance().getAccount().ssoid, true);
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Shows the questionnaire web popup when the server returns a popup URL; a shown questionnaire
     * restarts the 30-minute throttle, while a missing one falls through to the presenter's popup
     * message.
     */
    private void showQuestionnaire()
    {
        if (!canShowPopup(false))
        {
            return;
        }
        CommonController.getQuestionnairesPopupInfo(1).continueWith(task -> {
                    PopupInfoDTO result = task.getResult();
                    boolean showed = false;
                    if (!task.isFaulted())
                    {
                        if (null != result && result.data != null)
                        {
                            if (StringUtils.isNotEmpty(result.data.popupUrl))
                            {
                                showed = true;
                                WebDialog.launch(getContext(), result.data.popupUrl, "首页", "问卷调查");
                            }
                        }
                    }
                    if (showed)
                    {
                        recordLastDisplayTime();
                    }
                    else
                    {
                        continuePopupChain();
                    }
                    return null;
                }
                , Task.UI_THREAD_EXECUTOR);
    }


    /**
     * First relay step, posted from initViews, onResume and selectTab. It shows a
     * red-envelope-rain web dialog if the 30-minute or new-day throttle allows and the server
     * returns a URL, and otherwise schedules the sign-dialog step.
     */
    private class RedEnvelopeRainRunnabel implements Runnable
    {
        @Override public void run()
        {
            if (!isMainTabSelected())
            {
                return;
            }

            // Uses canShowPopup(true), so this step may run for logged-out users; the next steps
            // require a login.
            if (!canShowPopup(true) || !isRedPacketDue())
            {
                scheduleDialogInit();
                return;
            }

            Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).fetchRedEnvelopeRainData("home"))
                    .continueWith(task ->
                    {
                        HomeActivityRedPacketDTO dto = task.getResult();
                        if (task.isFaulted() || dto == null || dto.data == null)
                        {
                            scheduleDialogInit();
                            return null;
                        }

                        // A shown rain dialog restarts the red-packet throttle and ends the relay
                        // at this step.
                        if (StringUtils.isNotEmpty(dto.data.url))
                        {
                            recordRedPacketTime();
                            Router.forUrl(getActivity(), RouterConstants.buildUri("dialog/web"))
                                    .withString("url", dto.data.url)
                                    .navigate();
                        }
                        else
                        {
                            scheduleDialogInit();
                        }
                        return null;
                    }, Task.UI_THREAD_EXECUTOR);

        }
    }

    /**
     * Relay step for the sign-red-packet image dialog. It hands over to the register-alert step
     * when skipped, when the request fails, when the image or link is missing, or after the dialog
     * is dismissed.
     */
    private class DialogInitRunnable implements Runnable
    {
        @Override public void run()
        {
            if (!isMainTabSelected())
            {
                return;
            }
            if (!canShowPopup(false) || !isSignDialogDue())
            {

                scheduleRegisterAlert();

                return;
            }
            Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).fetchHomeSignAlert()).continueWith(task -> {
                HomeSignAlertDTO dto = task.getResult();
                if (task.isFaulted() || dto == null || dto.data == null)
                {

                    scheduleRegisterAlert();

                    return null;
                }

                // Both an image and a link are required; either one missing counts as nothing to
                // show.
                boolean isUrlExist = StringUtils.isNotEmpty(dto.data.imgUrl) && StringUtils.isNotEmpty
                        (dto.data.linkUrl);

                if (isUrlExist)
                {
                    ImageTypeDialog dialog = new ImageTypeDialog(getActivity());

                    dialog.setType(3);
                    dialog.setOnDismissListener(dialog1 -> {
                        dialogShowing = false;

                        scheduleRegisterAlert();

                    });
                    dialog.showPopup(dto.data.id, dto.data.imgUrl, dto.data.linkUrl);
                    dialogShowing = true;
                    // A missing or non-positive interval falls back to 5 minutes. For example, an
                    // interval of 0 shown at t ms stores t + 5 × 60 × 1000 = t + 300000, and
                    // isSignDialogDue stays false until the clock passes that value.
                    int interval = dto.data.popupIntervalTime <= 0 ? 5 : dto.data.popupIntervalTime; //默认5分钟
                    long intervalTime = System.currentTimeMillis() + interval * 60L * 1000L;
                    // The next-allowed time is stored per account ssoid, so switching accounts
                    // does not carry the throttle over.
                    PreferenceManager.setData("pref_home_sign_dialog_interval_time_" + AccountManager.getInstance().getAccount().ssoid, intervalTime);
                    SensorAnalyUtils.analySensorExposureShort(false, dto.data.id, "首页", "签约红包弹窗", null);
                }
                else
                {

                    scheduleRegisterAlert();

                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);

        }
    }

    /**
     * Posted by scheduleRenewalPopup; it asks NoticeManager to refresh renewal-type notices and
     * relies on the resulting event, not on a return value.
     */
    private class RenewalRunnable implements Runnable
    {
        @Override public void run()
        {
            NoticeManager.refreshNotices("type_renewal");
        }
    }

    /**
     * Posted by scheduleNewPopup; it refreshes new-popup notices, whose event is handled by
     * onEvent(NoticeNewPopupEvent).
     */
    private class NewPupopRunnable implements Runnable
    {
        @Override public void run()
        {
            NoticeManager.refreshNotices("new_popup");
        }
    }

    /**
     * Cancels any pending post of the same runnable before posting it again 50 ms later, so
     * repeated calls collapse into one run; nothing happens once the root view is gone.
     */
    private void scheduleRenewalPopup()
    {
        if (getRootView() != null && renewalRunnable != null)
        {
            getRootView().removeCallbacks(renewalRunnable);
            getRootView().postDelayed(renewalRunnable, 50);
        }
    }

    /**
     * Honours the shared 30-minute or new-day throttle: when no popup is due, it skips the notice
     * refresh and goes straight to the presenter's popup message.
     */
    private void scheduleNewPopup()
    {

        if (!isPopupDue())
        {
            continuePopupChain();
            return;
        }
        if (getRootView() != null && newPopupRunnable != null)
        {
            getRootView().removeCallbacks(newPopupRunnable);
            getRootView().postDelayed(newPopupRunnable, 50);
        }

    }

    /**
     * Requires both the selected tab index and attachment to an activity; runnables posted before
     * selectTab or after detaching stop here.
     */
    private boolean isMainTabSelected()
    {
        return tabPosition == MainTab.MAIN.getPosition() && isAdded();
    }

    /**
     * Due unless the server's delete flag has been stored for the current account ssoid.
     */
    private boolean isRegisterAlertDue()
    {
        return !PreferenceManager.getBooleanData("pref_home_register_alert_is_delete_" + AccountManager.getInstance().getAccount().ssoid);

    }

    /**
     * Continuation after the register-alert step: when the red-packet throttle allows, it asks the
     * presenter to load the activity red packet, otherwise it schedules the app-migration step
     * directly.
     */
    private void continueAfterRegisterAlert()
    {
        if (!canShowPopup(true))
        {
            return;
        }
        if (isRedPacketDue())
        {
            if (presenter != null)
            {
                presenter.loadActivityRedPacket();
            }
        }
        else
        {
            scheduleAppMigration();
        }
    }

    /**
     * Due when no next-allowed time is stored for this account (value 0) or the clock has passed
     * it.
     */
    private boolean isSignDialogDue()
    {
        long intervalTime = PreferenceManager.getLongData("pref_home_sign_dialog_interval_time_"
                + AccountManager.getInstance().getAccount().ssoid);
        return ((intervalTime == 0) || (System.currentTimeMillis() > intervalTime));

    }

    /**
     * Static, so the timestamp it writes is a single app-wide value; isPopupDue reads it.
     */
    public static void recordLastDisplayTime()
    {
        PreferenceManager.setData(lastDisplayTimeKey, System.currentTimeMillis());
    }

    /**
     * 是否到达每日的预定的弹框时间（跨天或间隔30分钟）
     */
    public static boolean isPopupDue()
    {
        // Due on a new calendar day or after 30 minutes. For example, last shown at 23:50 and now
        // 00:05 the next day is due after only 15 minutes, while last shown at 10:00 is not due at
        // 10:20 and is due again at 10:30.
        long lastTime = PreferenceManager.getLongData(lastDisplayTimeKey);
        long now = System.currentTimeMillis();
        return (now > lastTime && !DateUtils.isSameDay(lastTime, now)) || (now -
                lastTime >= 30 * 60 * 1000L);
    }

    /**
     * Returns true when guide 1 exists and has not reached result 1, meaning the home popup must
     * wait. It then registers a one-off callback that requests the home popup 50 ms after the
     * guide reports state 1. An existing callback is left in place, so repeated calls do not stack
     * callbacks.
     */
    private boolean tryShowPromotionGuide()
    {
        GuideManager.Guide guide = GuideManager.getInstance().getGuide(1);
        if (guide == null || guide.getResult() == 1)
        {
            return false;
        }

        if (guide.getCallback() == null)
        {
            guide.setCallback(state -> {
                if (getRootView() == null)
                {
                    return;
                }
                if (state != 1)
                {
                    return;
                }
                // Guards against the fragment being detached or the activity finishing between
                // guide start and completion.
                if (!isAdded() || getActivity() == null || getActivity().isFinishing())
                {
                    return;
                }
                getRootView().postDelayed(() -> {
                    if (canShowPopup(false))
                    {
                        requestHomePopup();
                    }
                }, 50);
                // Clears itself so the guide's later state changes do not trigger a second home
                // popup.
                guide.setCallback(null);
            });
        }
        return true;
    }

    /**
     * Same cancel-then-post pattern as scheduleRenewalPopup, with a 50 ms delay.
     */
    private void scheduleRegisterAlert()
    {
        if (getRootView() != null && registerAlertRunnable != null)
        {
            getRootView().removeCallbacks(registerAlertRunnable);
            getRootView().postDelayed(registerAlertRunnable, 50);
        }
    }

    /**
     * Same cancel-then-post pattern, 50 ms, for the app-migration step.
     */
    private void scheduleAppMigration()
    {
        if (getRootView() != null && appMigrationRunnable != null)
        {
            getRootView().removeCallbacks(appMigrationRunnable);
            getRootView().postDelayed(appMigrationRunnable, 50);
        }
    }

    /**
     * Last handover in the relay: the presenter decides whether a queued popup message is shown.
     */
    private void continuePopupChain()
    {
        if (presenter != null)
        {
            presenter.showPopupMessage();
        }
    }

    /**
     * Reapplies the three cached side ads from their fields without a network call; showHoverAd
     * hides them when the page is not visible to the user.
     */
    class MyRunnable implements Runnable
    {
        @Override
        public void run()
        {
            showHoverAd(1, firstHoverImageUrl, firstHoverLinkUrl, firstHoverAdId);
            showHoverAd(2, secondHoverImageUrl, secondHoverLinkUrl, secondHoverAdId);
            showHoverAd(3, thirdHoverImageUrl, thirdHoverLinkUrl, thirdHoverAdId);
        }
    }

    /**
     * Posts the sign-dialog step with a 500 ms delay, using the same cancel-then-post pattern as
     * the other schedulers.
     */
    private void scheduleDialogInit()
    {
        if (getRootView() != null && dialogInitRunnable != null)
        {
            getRootView().removeCallbacks(dialogInitRunnable);
            getRootView().postDelayed(dialogInitRunnable, 500);
        }
    }

    /**
     * Refreshes the side ads only while the load controller is in state 0 or 1, the states that
     * collapse or size its placeholder, with a 200 ms delay that replaces any pending refresh.
     */
    private void scheduleHoverRefresh()
    {

        if (getRootView() == null || loadController2 == null || hoverRefreshRunnable == null)
        {
            return;
        }
        if (loadController2.getState() == 0 || loadController2.getState() == 1)
        {
            getRootView().removeCallbacks(hoverRefreshRunnable);
            getRootView().postDelayed(hoverRefreshRunnable, 200);
        }
    }

    /**
     * Both guide attempts are evaluated before deciding. The home popup (upgrade dialog) is
     * requested here only when neither guide was shown nor is pending; a pending guide requests it
     * later through its callback.
     */
    private void checkGuidePopup()
    {
        boolean shown = PromotionGuidePresenter.tryShowGuide(getContext());
        boolean pending = tryShowPromotionGuide();
        if (!shown && !pending && canShowPopup(false))
        {
            requestHomePopup();
        }
    }

    /**
     * Starts the upgrade-dialog part of the relay; the presenter's answer comes back through
     * showUpgrade.
     */
    private void requestHomePopup()
    {
        if (presenter != null)
        {
            presenter.loadUpgradeDialog();
        }
    }

    /**
     * Same new-day-or-30-minutes rule as isPopupDue, but on its own timestamp written by
     * recordRedPacketTime, so red packets and other popups are throttled independently.
     */
    public static boolean isRedPacketDue()
    {
        long lastTime = PreferenceManager.getLongData(redPacketLastDisplayTimeKey);
        long now = System.currentTimeMillis();
        return (now > lastTime && !DateUtils.isSameDay(lastTime, now)) || (now -
                lastTime >= 30 * 60 * 1000L);
    }

    /**
     * Builds the AspectJ static join-point descriptors for the four traced methods: method name,
     * declaring class, parameter types and names, and return type. They are stored in static
     * fields that each traced method wraps into a runtime join point.
     */
    private static void initJoinPoints()
    {
        Factory factory = new Factory("HomeFragment.java", HomeFragment.class);
        openSearchPoint = factory.makeSJP("method-execution", factory
                        .makeMethodSig("2", "openSearch", "com.alveza.sixapp.ui.fragment.HomeFragment", "", "", "",
                                "void"),
                1029);
        analyCompanyChangePoint = factory.makeSJP("method-execution", factory
                        .makeMethodSig("2", "analyCompanyChange", "com.alveza.sixapp.ui.fragment.HomeFragment",
                                "java.lang.String:java.lang.String", "proCompany:currentCompany", "", "void"),
                1904);
        analyContactPoint = factory.makeSJP("method-execution", factory
                        .makeMethodSig("2", "analyContact", "com.alveza.sixapp.ui.fragment.HomeFragment",
                                "java.lang.String", "url", "", "void"),
                1909);
        analyAppClickPoint = factory.makeSJP("method-execution", factory
                        .makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.fragment.HomeFragment",
                                "android.content.Context:android.view.View:java.lang.String:java.lang.String",
                                "context:view:title:elementContent", "", "void"),
                1919);
    }

    private static JoinPoint.StaticPart openSearchPoint;
    private static JoinPoint.StaticPart analyCompanyChangePoint;
    private static JoinPoint.StaticPart analyContactPoint;
    private static JoinPoint.StaticPart analyAppClickPoint;

    /**
     * Runs once at class initialisation, after the static fields above are declared, so the join
     * points exist before any traced method is called.
     */
    static
    {
        initJoinPoints();
    }

    /**
     * Outer advice for openSearch: when the method carries EventTrace, it dispatches the event to
     * EventTraceHelper with the join point's target and arguments, then passes control to the
     * SensorsTrace advice. Exceptions from dispatch are swallowed, so tracking failures cannot
     * block the search navigation.
     */
    private static final Object openSearchEventAdvice(HomeFragment fragment, JoinPoint point, EventTraceHelper eventTraceHelper, ProceedingJoinPoint joinPoint)
    {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null)
        {
            if (method.isAnnotationPresent(EventTrace.class))
            {
                try
                {
                    EventTraceHelper.dispatch(eventTraceHelper, method, joinPoint.getTarget(), joinPoint.getArgs());
                }
                catch (Exception ignored)
                {
                }
            }
        }
        openSearchSensorsBody(fragment, joinPoint);
        return null;
    }

    private static final void openSearchSensorsBody(HomeFragment fragment, JoinPoint point)
    {
        openSearchSensorsAdvice(fragment, point, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Inner advice: dispatches SensorsTrace data when the annotation is present, again swallowing
     * exceptions, then runs the real body.
     */
    private static final Object openSearchSensorsAdvice(HomeFragment fragment, JoinPoint point, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint joinPoint)
    {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null)
        {
            if (method.isAnnotationPresent(SensorsTrace.class))
            {
                try
                {
                    SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, joinPoint.getTarget(),
                            joinPoint.getArgs());
                }
                catch (Exception ignored)
                {
                }
            }
        }
        openSearchBody(fragment, joinPoint);
        return null;
    }

    /**
     * The actual search action: routes to the search page tagged with a fixed outer_channel value.
     */
    private static final void openSearchBody(HomeFragment fragment, JoinPoint point)
    {
        Router.forUrl(fragment.getActivity(), RouterConstants.buildUri("main/search"))
                .withString("outer_channel", "1001001215")
                .navigate();
    }

    /**
     * Dispatches the SensorsTrace company_change event built from the annotation and the two name
     * arguments before running the body; failures inside dispatch are ignored.
     */
    private static final Object analyCompanyChangeAdvice(HomeFragment fragment, String proCompany, String currentCompany, JoinPoint point, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint joinPoint)
    {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null)
        {
            if (method.isAnnotationPresent(SensorsTrace.class))
            {
                try
                {
                    SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, joinPoint.getTarget(),
                            joinPoint.getArgs());
                }
                catch (Exception ignored)
                {
                }
            }
        }
        analyCompanyChangeBody(fragment, proCompany, currentCompany, joinPoint);
        return null;
    }

    private static final void analyCompanyChangeBody(HomeFragment fragment, String proCompany, String currentCompany, JoinPoint point)
    {
    }

    /**
     * Same SensorsTrace dispatch for the contact event, with the service URL as its traced
     * parameter.
     */
    private static final Object analyContactAdvice(HomeFragment fragment, String url, JoinPoint point, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint joinPoint)
    {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null)
        {
            if (method.isAnnotationPresent(SensorsTrace.class))
            {
                try
                {
                    SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, joinPoint.getTarget(),
                            joinPoint.getArgs());
                }
                catch (Exception ignored)
                {
                }
            }
        }
        analyContactBody(fragment, url, joinPoint);
        return null;
    }

    private static final void analyContactBody(HomeFragment fragment, String url, JoinPoint point)
    {
    }

    /**
     * Same SensorsTrace dispatch for a button-click event, carrying the context, view, title and
     * element content as annotated parameters.
     */
    private static final Object analyAppClickAdvice(HomeFragment fragment, Context context, View view, String title, String elementContent, JoinPoint point, SensorsTraceHelper sensorsTraceHelper, ProceedingJoinPoint joinPoint)
    {
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        if (method != null)
        {
            if (method.isAnnotationPresent(SensorsTrace.class))
            {
                try
                {
                    SensorsTraceHelper.dispatchTrace(sensorsTraceHelper, method, joinPoint.getTarget(),
                            joinPoint.getArgs());
                }
                catch (Exception ignored)
                {
                }
            }
        }
        analyAppClickBody(fragment, context, view, title, elementContent, joinPoint);
        return null;
    }

    private static final void analyAppClickBody(HomeFragment fragment, Context context, View view, String title, String elementContent, JoinPoint point)
    {
    }

    /**
     * The event names and fixed parameters live in these annotations; the method only builds a
     * join point and enters the advice chain, which ends in openSearchBody.
     */
    @EventTrace(paramsK = "outer_channel", paramsV = {"1001001215"}, value = "app_home_search_click")
    @SensorsTrace(paramsK = "module", paramsV = {"首页"}, value = "search_click")
    private void openSearch()
    {
        JoinPoint point = Factory.makeJP(openSearchPoint, this, this);
        openSearchEventAdvice(this, point, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Reports the switch from the previous company to the new one for the plan section; its
     * arguments are read by the trace helper through the SensorsTraceParam annotations.
     */
    @SensorsTrace(value = "company_change", paramsK = {"title", "from"}, paramsV = {"首页", "首页-计划书区"})
    private void analyCompanyChange(@SensorsTraceParam(value = "current_company") String proCompany, @SensorsTraceParam(value = "after_company_name") String currentCompany)
    {
        JoinPoint point = Factory.makeJP(analyCompanyChangePoint, this, this, proCompany,
                currentCompany);
        analyCompanyChangeAdvice(this, proCompany, currentCompany, point, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Reports a customer-service contact, with the link as the traced url parameter.
     */
    @SensorsTrace(paramsK = {"title"}, paramsV = {"首页"}, value = "contact")
    private void analyContact(@SensorsTraceParam(value = "url") String url)
    {
        JoinPoint point = Factory.makeJP(analyContactPoint, this, this, url);
        analyContactAdvice(this, url, point, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Reports a button click; the Context and View are marked so the trace helper can take page
     * and element data from them.
     */
    @SensorsTrace(paramsK = {"event_type"}, paramsV = {"按钮点击"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View
            view,
                               @SensorsTraceParam(value = "$title") String title, @SensorsTraceParam
                                       (value = "$element_content") String elementContent)
    {
        JoinPoint point = Factory.makeJP(analyAppClickPoint, this, this, new Object[]{context, view, title,
                elementContent});
        analyAppClickAdvice(this, context, view, title, elementContent, point,
                SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Opens online-service config 1004 when it exists and has a non-empty link; the contact is
     * tracked before the router navigates.
     */
    private void onServiceClick()
    {
        if (OnlineServiceConfig.getOnlineServiceConfig(1004) != null)
        {
            String link = OnlineServiceConfig.getOnlineServiceConfig(1004).link;
            if (StringUtils.isEmpty(link))
                return;

            analyContact(link);

            Router.forUrl(getActivity(), link).navigate();
        }
    }

    /**
     * Treats only a Boolean TRUE tag as true; a null tag or any other object counts as false.
     */
    private boolean isTrueTag(Object tag)
    {
        return Boolean.TRUE.equals(tag);
    }

    /**
     * Handles a company switch from logout or a PlanCompanyChangeEvent: it reports the change,
     * adopts PlanManager's company, updates the title and adapter, and reloads plan products from
     * the network.
     */
    private void onCompanyChanged()
    {
        // Must run before companyName is overwritten, because it reports the old name alongside
        // the new one.
        analyCompanyChange(companyName, PlanManager.getPlanManager().getCompany().name);
        companyId = PlanManager.getPlanManager().getCompany().id;
        companyName = PlanManager.getPlanManager().getCompany().name;
        titleView.updateCompany(companyId, companyName);
        planAdapter.setCompanyId(companyId);
        loadPlanProducts(false);
    }

    /**
     * For logged-in users, turns a valid server renewal record into a local notice of type
     * type_renewal. The record needs an ssoid, an expiry in the future, an image and a link; any
     * missing piece or a failed request stores nothing.
     */
    private void requestRenewalNotice()
    {
        if (!AccountManager.getInstance().isLoggedIn())
        {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(ZdbStore.class).getNoticeRenewal()).continueWith(task -> {
            NoticeRenewalDTO dto = task.getResult();
            if (task.isFaulted())
            {
                return null;
            }
            if (null == dto || null == dto.data)
            {
                return null;
            }
            if (!StringUtils.isNotEmpty(dto.data.ssoid))
            {
                return null;
            }
            if (!(dto.data.expireTime > System.currentTimeMillis()))
            {
                return null;
            }
            if (!StringUtils.isNotEmpty(dto.data.imageUrl))
            {
                return null;
            }
            if (!StringUtils.isNotEmpty(dto.data.linkUrl))
            {
                return null;
            }
            // The notice id combines ssoid and expiry, e.g. ssoid "a1" with expiry 1700000000000
            // gives "a1_1700000000000"; a renewal that has already been stored is not added twice.
            String id = dto.data.ssoid + "_" + dto.data.expireTime;
            if (NoticeManager.getNoticeManager().findNoticeByNoticeId(id) == null)
            {
                // The image and link are packed into a small JSON string as the notice content,
                // and the expiry time is kept with the notice.
                String format = "{\"img\":\"%s\", \"url\":\"%s\"}";
                String content = String.format(format, dto.data.imageUrl, dto.data.linkUrl);
                NoticeManager.addNoticeWithTimes(id, "type_renewal", content,
                        System.currentTimeMillis(), dto.data.expireTime, dto.data.ssoid);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Creates the presenter before anything calls into it, then copies PlanManager's company into
     * the fields, adapter and title, and starts the renewal-notice and hot-search requests for
     * that company. It runs after initViews because it uses planAdapter and titleView.
     */
    private void initPresenterAndData()
    {
        presenter = new HomePresenter(this);
        presenter.loadDefaultCompany();
        companyId = PlanManager.getPlanManager().getCompany().id;
        companyName = PlanManager.getPlanManager().getCompany().name;
        planAdapter.setCompanyId(companyId);
        requestRenewalNotice();
        presenter.fetchSearchHot(companyId, -1);
        titleView.updateCompany(companyId, companyName);
    }

    /**
     * Looks up the title-bar views that applyTheme recolours.
     */
    private void bindTitleViews()
    {
        titleBarBg = (FrescoImageView) getRootView().findViewById(R.id.title_bar_bg);
        leftButton = (ImageView) getRootView().findViewById(R.id.btn_left);
        rightButton = (ImageView) getRootView().findViewById(R.id.btn_right);
    }

    /**
     * Wires the title buttons to onClick, pull-to-refresh to a network reload, and scroll events
     * to image-pipeline pausing, exposure tracking and the tips bar.
     */
    private void bindListeners()
    {
        getRootView().findViewById(R.id.ll_right).setOnClickListener(this);
        getRootView().findViewById(R.id.ll_search).setOnClickListener(this);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                // A pull runs only the network pass of refreshAll, which starts 500 ms later; the
                // extra event asks for the license-tips status to be re-checked.
                refreshAll(false);
                EventBus.getDefault().post(new ViewDealEvent(3, "msg_request_license_tips_status"));
            }

            @Override
            public void onLoadMore()
            {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // Exposure tracking is enabled only when the list is idle, so items passing by
                // during a scroll or fling are not reported.
                ExposureHelper.getInstance().setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);

                switch (newState)
                {
                    // Image decoding is paused while the list settles after a fling and resumed
                    // when it stops; a drag in progress leaves the pipeline as it was.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Fresco.getImagePipeline().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Fresco.getImagePipeline().pause();
                        break;
                    default:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Index 1 or below counts as still at the top, so the tips bar is shown only once
                // the list has scrolled further.
                scrolledDown = layoutManager.findFirstVisibleItemPosition() > 1;
                updateTipsVisibility();
            }
        });
    }

    /**
     * Setup order matters: views must exist before listeners and presenter wiring use them, and
     * the theme is applied on the next UI pass, 100 ms later, once the title views are bound.
     */
    @Override
    protected void loadData()
    {
        initViews();
        bindTitleViews();
        bindListeners();
        initPresenterAndData();

        TaskExecutor.scheduleTaskOnUiThread(100, () -> applyTheme());
    }

    /**
     * Builds the RecyclerView: a vertical layout manager, the plan adapter, a fixed order of
     * header widgets (head, product recommend, big shot, materials, new products, plan title,
     * banner, load placeholder) and a footer. It then binds the side-ad, register, search and
     * bottom ad views and starts the popup relay.
     */
    private void initViews()
    {
        tipsLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_tips);
        tipsMsgView = getRootView().findViewById(R.id.tv_tips_msg);
        tipsClickView = getRootView().findViewById(R.id.tv_tips_click);

        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        // Load-more is enabled but immediately marked as having nothing more, so the footer shows
        // its end state instead of paging.
        recyclerView.setNoMore(true);

        planAdapter = new HomePlanAdapter(getActivity());

        recyclerView.setAdapter(planAdapter);

        // The head view asks this fragment for the company id at call time, so it always sees the
        // latest value of companyId.
        headView = new HomeHeadView(getActivity())
        {
            @Override
            public int getCurrentCompanyId()
            {
                return companyId;
            }
        };

        recyclerView.addHeaderView(headView);

        productRecommendView = new ProductRecommendView(getActivity());
        recyclerView.addHeaderView(productRecommendView);

        bigShotView = new BigShotProductRecommendView(getActivity());
        recyclerView.addHeaderView(bigShotView);

        materialView = new HomeMaterialView(getActivity());
        recyclerView.addHeaderView(materialView);

        newProductView = new HomeNewProductView(getActivity());
        recyclerView.addHeaderView(newProductView);

        titleView = new HomeTitleView(getActivity());
        titleView.setType(2);
        recyclerView.addHeaderView(titleView);

        bannerPager = new RollPagerView(getActivity());
        bannerPager.setAnimationDurtion(1000);
        // The banner height follows the screen width; for a 1080-pixel-wide window, 1080 ×
        // 0.17066666 ≈ 184.3, truncated to 184 pixels.
        bannerHeight = (int) (AndroidUtils.getWindowWidth(getContext()) * 0.17066666F);

        bannerAdapter = new AdvAdapter(getActivity());
        recyclerView.addHeaderView(bannerPager);
        bannerAdapter.title = "首页";

        bannerAdapter.setClickListener(new View.OnClickListener()
        {
            private void openBannerLink(String linkUrl, int pos)
            {
                Router.forUrl(getContext(), linkUrl)
                        .withString("f_source", "app-index-banner-" + pos)
                        .navigate();
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v)
            {
                // The link comes from the R.id.url tag and the banner position from the view's
                // plain tag; an empty link skips navigation but the click is still tracked.
                String linkUrl = (String) v.getTag(R.id.url);
                int position = (int) v.getTag();
                if (StringUtils.isNotEmpty(linkUrl))
                {
                    String url = URLUtil.appendParam(linkUrl, "outer_channel",
                            "1001001216", false);
                    openBannerLink(url, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        footView = new HomeFootView(getActivity());
        recyclerView.setFootView(footView);

        // The load controller's view becomes a header of zero height and full width, acting as an
        // empty-state or loading placeholder that grows only when needed.
        loadController2 = new DefaultLoadController(getContext(), true);
        ViewGroup.LayoutParams lp = loadController2.getView().getLayoutParams();
        if (lp == null)
        {
            lp = new ViewGroup.LayoutParams(-1, 0);
        }
        lp.width = -1;
        lp.height = 0;
        loadController2.getView().setLayoutParams(lp);
        recyclerView.addHeaderView(loadController2.getView());
        placeholderHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_400);
        // Resizes the placeholder for each state: in state 1 it collapses when plan items exist
        // and otherwise takes placeholderHeight; state 0 collapses it; every other state takes
        // placeholderHeight.
        loadController2.setStateChangeListener((state, type) -> {
            switch (state)
            {
                case 1:
                {
                    boolean notEmpty = !planAdapter.isEmpty();
                    ViewUtils.setHeight(loadController2.getView(), notEmpty ? 0 : placeholderHeight);
                    if (notEmpty)
                    {
                        loadController2.setDisplayed(false);
                    }
                    // A state-1 change without a type, such as a retry from the load view, reloads
                    // plan products. loadPlanProducts itself sets state 1 with a non-null type, so
                    // it does not re-trigger itself.
                    if (type == null)
                    {
                        loadPlanProducts(false);
                    }
                }
                break;
                case 0:
                {
                    ViewUtils.setHeight(loadController2.getView(), 0);
                }
                break;
                default:
                    ViewUtils.setHeight(loadController2.getView(), placeholderHeight);
            }
        });
        hoverView = (CommonHoverView) getRootView().findViewById(R.id.hover_view);
        hoverView.setUpRecyclerView(recyclerView);
        hoverSecondView = (CommonHoverSecondView) getRootView().findViewById(R.id.hover_second_view);

        //第三个浮层
        hoverThirdView = (CommonHoverThirdView) getRootView().findViewById(R.id.hover_third_view);
        hoverThirdView.setUpRecyclerView(recyclerView);

        registerLayout =  (RelativeLayout) getRootView().findViewById(R.id.rl_register);
        registerText = (TextView) getRootView().findViewById(R.id.tv_register);
        registerImage = (FrescoImageView) getRootView().findViewById(R.id.iv_register);

        searchText = (TextView) getRootView().findViewById(R.id.tv_home_search);

        bottomHoverView = (CommonHoverFourthView) getRootView().findViewById(R.id.hover_bottom_view);
        bottomHoverView.setUpRecyclerView(recyclerView);

        // Starts the popup relay once the views exist; the first step returns quietly until
        // selectTab has marked the home tab as selected.
        scheduleRedEnvelopeRain();
        // Pads the top by the status bar height so the content starts below it.
        ViewUtils.setHeight(getRootView().findViewById(R.id.view_placeholder), StatusbarUtils
                .getStatusBarHeight((Context) getActivity()));

        notificationTipsShown = PreferenceManager.getBooleanData("pref_notification_off_tips_dialog_showed");

    }

    /**
     * Synchronized and cancel-then-post with a 500 ms delay, so calls from initViews, onResume and
     * selectTab coalesce into one relay start.
     */
    private synchronized void scheduleRedEnvelopeRain()
    {
        if (getRootView() != null && redEnvelopeRainRunnable != null)
        {
            getRootView().removeCallbacks(redEnvelopeRainRunnable);
            getRootView().postDelayed(redEnvelopeRainRunnable, 500);
        }
    }

    /**
     * Shows cached data immediately and then replaces it with the network pass 500 ms later.
     */
    @Override
    protected void onLoadStart()
    {
        refreshAll(true);
        refreshAll(false);
    }

    /**
     * Schedules a complete home reload, with no delay for cache reads and 500 ms for network
     * reads. Banner, tools, head ads, plan products, new products, side ads, recommendations and
     * the presenter's ad and material loads all start here. The bottom-navigation ad is fetched
     * only on the network pass.
     */
    public void refreshAll(final boolean fromCache)
    {
        TaskExecutor.scheduleTaskOnUiThread(fromCache ? 0 : 500, () -> {
            if (getRootView() == null)
            {
                return;
            }
            // Three network completions are expected per round. Only the non-cache tool and
            // plan-product loads decrement this counter in this class, so the round ends only when
            // one more onTaskFinished call arrives. A cache pass followed by a network pass resets
            // it twice.
            pendingLoadCount = 3;
            //Banner广告
            loadBannerAds();
            loadHomeTools(fromCache);
            //header 数据
            refreshHeadData();

            loadPlanProducts(fromCache);
            loadHomeNewProduct(fromCache);
            //除banner以外的广告
            loadFloatAds();

            //首页推荐
            loadHomeRecommend(fromCache);

            if (presenter != null)
            {
                presenter.loadProductAdv(fromCache);
                presenter.loadBigShotAdv(fromCache);
                presenter.loadHomeMaterials(fromCache, true);
                if (!fromCache)
                {
                    presenter.loadBottomNavigationAdv();
                }
            }
        });
    }

    /**
     * Besides showing content, prompts once ever about disabled notifications. The flag is saved
     * before the dialog is posted, so a crash or finishing activity still counts as shown.
     */
    @Override
    protected void showContent2()
    {
        super.showContent2();
        if (!notificationTipsShown && !NotificationManagerCompat
                .from(XRKApplicationLike.getInstance()).areNotificationsEnabled())
        {
            PreferenceManager.setData("pref_notification_off_tips_dialog_showed", true);
            notificationTipsShown = true;
            TaskExecutor.runTaskOnUiThread(() -> {
                if (isActivityFinished())
                {
                    return;
                }
                NotificationOffTipsDialog dialog = new NotificationOffTipsDialog(getActivity());
                dialog.show();
            });
        }
    }

    /**
     * Collapses the banner to height 0 when no banner slot is configured, when the request fails
     * or when it returns no ads; otherwise it restores bannerHeight and rebinds the adapter.
     */
    public void loadBannerAds()
    {
        if (Adv.getInstance().getConfig() == null || TextUtils.isEmpty(Adv.getInstance().getConfig
                ().HomeVPlanAdv))
        {
            ViewUtils.setHeight(bannerPager, 0);
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance()
                .getConfig().HomeVPlanAdv, null)).continueWith(task -> {
            if (task.isFaulted() || task.getResult() == null || task.getResult().data == null || task.getResult().data.isEmpty())
            {
                ViewUtils.setHeight(bannerPager, 0);
                return null;
            }
            ViewUtils.setHeight(bannerPager, bannerHeight);
            bannerAdapter.setItems(task.getResult().data);
            bannerPager.setAdapter(bannerAdapter);
            updateBannerVisibility();
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 除banner以外的广告
     */
    public void loadFloatAds()
    {
        // Loads the three side-ad slots independently. A slot with no configuration or no usable
        // ad becomes INVISIBLE; otherwise the first attachment with a non-empty image across the
        // returned ads is cached in that slot's fields and shown through showHoverAd.
        if (Adv.getInstance().getConfig() == null || TextUtils.isEmpty(Adv.getInstance().getConfig
                ().HomeAppFloatAdv))
        {
            hoverView.setVisibility(View.INVISIBLE);
        }
        else
        {

            // 第一个悬浮广告位
            Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance()
                    .getConfig().HomeAppFloatAdv, null)).continueWith(task -> {
                if (task.isFaulted() || task.getResult() == null || task.getResult().data == null || task.getResult().data.isEmpty())
                {
                    hoverView.setVisibility(View.INVISIBLE);
                    return null;
                }
                String imageUrl = null;
                String linkUrl = null;
                String adId = null;

                boolean isGetAdv = false;
                // Scans ads, then their resources, then attachments, and stops at the first
                // attachment with an image. adId is overwritten for each ad visited, so it ends as
                // the winning ad's id, or the last ad's id when no image is found, in which case
                // showHoverAd hides the slot.
                for (Advertisement advertisement1 : task.getResult().data)
                {
                    adId = String.valueOf(advertisement1.id);
                    if (advertisement1.resources == null || advertisement1.resources.isEmpty())
                    {
                        continue;
                    }
                    for (Advertisement.Resource res : advertisement1.resources)
                    {
                        if (res.attchments == null || res.attchments.isEmpty())
                        {
                            continue;
                        }
                        for (Advertisement.Attachment attchment : res.attchments)
                        {
                            if (attchment != null && !StringUtils.isEmpty(attchment.imgUrl))
                            {
                                imageUrl = attchment.imgUrl;
                                linkUrl = res.linkUrl;
                                isGetAdv = true;
                                break;
                            }
                        }
                        if (isGetAdv)
                        {
                            break;
                        }
                    }
                    if (isGetAdv)
                    {
                        break;
                    }
                }
                // An identical image and link on an already visible slot is left alone, so the
                // view is not reset and no exposure is reported again; a hidden slot is refreshed
                // even with the same ad.
                if (hoverView != null && hoverView.getVisibility() == View.VISIBLE &&
                        StringUtils.isNotEmpty(imageUrl) && StringUtils.isNotEmpty(linkUrl)
                        && imageUrl.equals(firstHoverImageUrl) && linkUrl.equals(firstHoverLinkUrl))
                {
                    //广告相同不刷新
                    return null;
                }
                firstHoverImageUrl = imageUrl;
                firstHoverLinkUrl = linkUrl;
                firstHoverAdId = adId;
                showHoverAd(1, imageUrl, linkUrl, adId);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }

        // 第二个悬浮广告位
        if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig
                ().HomeAppFloatSecondAdv))
        {
            // The second slot follows the same scan, but showHoverAd displays it at most once per
            // fragment instance.
            Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance()
                    .getConfig().HomeAppFloatSecondAdv, null)).continueWith(task -> {
                if (task.isFaulted() || task.getResult() == null || task.getResult().data == null || task.getResult().data.isEmpty())
                {
                    hoverSecondView.setVisibility(View.INVISIBLE);
                    return null;
                }
                String imageUrl = null;
                String linkUrl = null;
                String adId = null;
                boolean isGetAdv = false;
                for (Advertisement advertisement1 : task.getResult().data)
                {
                    adId = String.valueOf(advertisement1.id);
                    if (advertisement1.resources == null || advertisement1.resources.isEmpty())
                    {
                        continue;
                    }
                    for (Advertisement.Resource res : advertisement1.resources)
                    {
                        if (res.attchments == null || res.attchments.isEmpty())
                        {
                            continue;
                        }
                        for (Advertisement.Attachment attchment : res.attchments)
                        {
                            if (attchment != null && !StringUtils.isEmpty(attchment.imgUrl))
                            {
                                imageUrl = attchment.imgUrl;
                                linkUrl = res.linkUrl;
                                isGetAdv = true;
                                break;
                            }
                        }
                        if (isGetAdv)
                        {
                            break;
                        }
                    }
                    if (isGetAdv)
                    {
                        break;
                    }
                }
                if (hoverSecondView != null && hoverSecondView.getVisibility() == View.VISIBLE &&
                        StringUtils.isNotEmpty(imageUrl) && StringUtils.isNotEmpty(linkUrl)
                        && imageUrl.equals(secondHoverImageUrl) && linkUrl.equals(secondHoverLinkUrl))
                {
                    //广告相同不刷新
                    return null;
                }
                secondHoverImageUrl = imageUrl;
                secondHoverLinkUrl = linkUrl;
                secondHoverAdId = adId;
                showHoverAd(2, imageUrl, linkUrl, adId);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
        else
        {
            hoverSecondView.setVisibility(View.INVISIBLE);
        }

        // 首页浮层之第三个广告位
        if (Adv.getInstance().getConfig() != null && !TextUtils.isEmpty(Adv.getInstance().getConfig()
                .HomeAppFloatThirdAdv))
        {
            Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance()
                    .getConfig().HomeAppFloatThirdAdv, null)).continueWith(task -> {
                if (task.isFaulted() || task.getResult() == null || task.getResult().data == null || task.getResult().data.isEmpty())
                {
                    hoverThirdView.setVisibility(View.INVISIBLE);
                    return null;
                }
                String imageUrl = null;
                String linkUrl = null;
                String adId = null;
                boolean isGetAdv = false;
                for (Advertisement advertisement1 : task.getResult().data)
                {
                    adId = String.valueOf(advertisement1.id);
                    if (advertisement1.resources == null || advertisement1.resources
                            .isEmpty())
                    {
                        continue;
                    }
                    for (Advertisement.Resource res : advertisement1.resources)
                    {
                        if (res.attchments == null || res.attchments.isEmpty())
                        {
                            continue;
                        }
                        for (Advertisement.Attachment attchment : res.attchments)
                        {
                            if (attchment != null && !StringUtils.isEmpty(attchment.imgUrl))
                            {
                                imageUrl = attchment.imgUrl;
                                linkUrl = res.linkUrl;
                                isGetAdv = true;
                                break;
                            }
                        }
                        if (isGetAdv)
                        {
                            break;
                        }
                    }
                    if (isGetAdv)
                    {
                        break;
                    }
                }
                if (hoverThirdView != null && hoverThirdView.getVisibility() == View.VISIBLE &&
                        StringUtils.isNotEmpty(imageUrl) && StringUtils.isNotEmpty(linkUrl)
                        && imageUrl.equals(thirdHoverImageUrl) && linkUrl.equals(thirdHoverLinkUrl))
                {
                    //广告相同不刷新
                    return null;
                }
                thirdHoverImageUrl = imageUrl;
                thirdHoverLinkUrl = linkUrl;
                thirdHoverAdId = adId;
                showHoverAd(3, imageUrl, linkUrl, adId);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        }
        else
        {
            hoverThirdView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always sets tool data, null on failure so the section can hide itself. Only a network load
     * counts toward pendingLoadCount, and content is shown only when the tool section is visible.
     */
    public void loadHomeTools(final boolean fromCache)
    {
        Task.callInBackground(() -> ServiceManager.fetchService(AppStore.class).getHomeToolList(fromCache))
                .continueWith(task -> {
                    if (task.isFaulted() || task.getResult() == null)
                    {
                        headView.setToolData(null);
                    }
                    else
                    {
                        headView.setToolData(task.getResult().toolBeanList);
                    }
                    if (!fromCache)
                    {
                        // A null task means no error code is recorded for this load, even when it
                        // failed.
                        onTaskFinished((Task) null, !headView.isToolHidden());
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    public void refreshHeadData()
    {
        headView.refreshAdv();
    }

    /**
     * Loads plan products for the current companyId, clearing the list first so a failed load
     * leaves it empty. A network result also updates the load controller's empty and error state
     * and counts toward pendingLoadCount.
     */
    public void loadPlanProducts(final boolean fromCache)
    {
        // The non-null type keeps the state listener from starting another load while this one
        // runs.
        loadController2.setStateAndData(1, "only_show_loading");
        Task.callInBackground(() -> ServiceManager.fetchService(ConfigStore.class).getPlanProducts(companyId, 0, fromCache)).continueWith(task -> {
            if (getRootView() == null)
            {
                return null;
            }
            PlanProductDTO result = task.getResult();
            planAdapter.clearItems();
            if (!task.isFaulted() && task.isCompleted() && result != null)
            {
                // The footer's end-of-list text is set whenever a result object arrives, even one
                // with no data.
                recyclerView.setFooterWithText(getString(R.string.nomore_loading));
                if (result.data != null && !result.data.isEmpty())
                {
                    boolean isShowMore = false;
                    PlanProduct product = result.data.get(0);
                    isShowMore = product != null && product.condition != null && product.condition.isCompare;
                    // The display limit depends on the first product. For example, 12 products
                    // with isCompare on the first give a limit of 11; 11 products with isCompare
                    // fall to the next branch and get 10; 10 or fewer products disable the limit
                    // with -1.
                    if (isShowMore && result.data.size() > 11)
                    {
                        planAdapter.setLimitMode(11);
                    }
                    else if (result.data.size() > 10)
                    {
                        planAdapter.setLimitMode(10);
                    }
                    else
                    {
                        planAdapter.setLimitMode(-1);
                    }
                }
                planAdapter.replaceItems(result.data);
                // On the first successful load only, posts AnonymousEvent 2 seconds later if the
                // user is still logged out at that moment.
                if (!anonymousEventSent)
                {
                    anonymousEventSent = true;
                    TaskExecutor.scheduleTaskOnUiThread(2000, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!AccountManager.getInstance().isLoggedIn())
                            {
                                EventBus.getDefault().post(new AnonymousEvent());
                            }
                        }
                    });
                }

            }
            // Cache reads never drive the empty or error view and never touch pendingLoadCount;
            // only the network pass does.
            if (!fromCache)
            {
                LoadHelper.handleOptions(new LoadHelper.Options(task, loadController2, planAdapter.isEmpty())
                        .setEmptyText(getContext().getString(R.string.home_no_plan)));
                onTaskFinished(task, !planAdapter.isEmpty());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reads the banner's visibility rather than its height, so a banner collapsed to height 0 but
     * still VISIBLE counts as shown.
     */
    public void updateBannerVisibility()
    {
        if (!isAdded())
        {
            return;
        }
        bannerHidden = bannerPager.getVisibility() == View.GONE;
        recyclerView.setBannerShown(!bannerHidden);
    }

    /**
     * Pauses the head view's ad carousel; onResume reaches it through refreshHeader.
     */
    public void updateHeaderState()
    {
        headView.pauseAdv();
    }

    private void refreshHeader()
    {
        updateHeaderState();
    }

    /**
     * Lighter reload used when data is stale: only the presenter's materials are refetched, so the
     * pending counter expects a single completion.
     */
    public void reloadFromNetwork()
    {
        if (getRootView() == null)
            return;
        pendingLoadCount = 1;
        if (presenter != null)
        {
            presenter.loadHomeMaterials(false, false);
        }
    }

    /**
     * The base class handles the click first; the three title-area ids then route to customer
     * service, search and the default page, and every click is reported to the Sensors
     * auto-tracker last.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.ll_right:
                onServiceClick();
                break;
            case R.id.ll_search:
                openSearch();
                break;
            case R.id.rl_register:
                Router.openDefault(getContext());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Releases the head view's ad resources before the base class tears the fragment down.
     */
    @Override
    public void onDestroy()
    {
        if (headView != null)
        {
            headView.clearAdv();
        }

        super.onDestroy();
    }

    /**
     * Handles a completed renewal-notice refresh (state 1). It shows the first notice with a
     * parsable image and link as an image dialog, marks it read and stops. When no notice is
     * shown, it moves on to the guide check. Dismissing the dialog also leads to the guide check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeRenewalEvent event)
    {
        if (1 != event.state)
        {
            return;
        }
        if (event.mNoticeEntities != null && !event.mNoticeEntities.isEmpty())
        {
            for (NoticeEntity entity : event.mNoticeEntities)
            {
                if (entity == null)
                {
                    continue;
                }
                NoticeRenewalDTO.Data data = NoticeRenewalEvent.getData(entity.content);
                if (data == null)
                {
                    continue;
                }
                if (StringUtils.isEmpty(data.imageUrl) || StringUtils.isEmpty(data.linkUrl))
                {
                    continue;
                }
                // A blocked popup skips the current entity but keeps looping, so the fall-through
                // check below is still reached.
                if (!canShowPopup(false))
                {
                    continue;
                }
                // A fixed inner_channel value is appended to the link before it is shown and
                // tracked.
                String linkUrl = URLUtil.appendParam(data.linkUrl, "inner_channel", "1000000008");
                ImageTypeDialog dialog = new ImageTypeDialog(getActivity());

                dialog.setType(2);
                dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        dialogShowing = false;
                        if (canShowPopup(true))
                        {
                            checkGuidePopup();
                        }
                    }
                });
                dialog.showImageAndLink(data.imageUrl, linkUrl);
                dialogShowing = true;
                SensorAnalyUtils.analySensorExposure(false, null, null, linkUrl, null, "首页续保弹窗",null,"弹窗");
                // Only the shown notice is marked read; the remaining entities stay for a later
                // refresh.
                NoticeManager.markNoticesReadById(entity.id);

                return;
            }
        }

        // Uses canShowPopup(true), so the guide and upgrade steps can follow even for a logged-out
        // user.
        if (canShowPopup(true))
        {
            checkGuidePopup();
        }
    }

    /**
     * Restores the tab title when the fragment becomes visible again, before the base class
     * handles the change.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        if (!hidden)
        {
            setTitleRes(R.string.tab_home);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Scrolls to the top on a second event within 500 ms. For example, events at 1000 and 1300 ms
     * scroll because 300 < 500, while 1000 and 1600 only record 1600. A scrolling event does not
     * update the stamp, so later taps are still measured from the first one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeRecomIndexEvent(HomeRecomIndexEvent event)
    {
        long ct = System.currentTimeMillis();
        if ((ct - lastRecomEventTime) < 500 && (ct - lastRecomEventTime) > 0)
        {

            if (recyclerView != null)
            {

                recyclerView.smoothScrollToPosition(0);

            }
        }
        else
        {
            lastRecomEventTime = ct;
        }
    }

    /**
     * After a real login, adopts the account's company in PlanManager, reloads everything from the
     * network and checks for a renewal notice.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event)
    {
        if (!AccountManager.getInstance().isLoggedIn())
        {
            return;
        }
        PlanManager.getPlanManager().setCompany(AccountManager.getInstance()
                .getAccount().companyId, AccountManager.getInstance().getAccount()
                .companyName);
        refreshAll(false);
        requestRenewalNotice();
    }

    /**
     * On logout, reloads tools, switches to PlanManager's current company (which reloads plans)
     * and refreshes the bottom-navigation ad. It is skipped when the view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event)
    {
        if (getRootView() == null)
        {
            return;
        }

        loadHomeTools(false);
        onCompanyChanged();
        if (presenter != null)
        {
            presenter.loadBottomNavigationAdv();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanCompanyChangeEvent(PlanCompanyChangeEvent event)
    {
        if (getRootView() == null)
        {
            return;
        }
        onCompanyChanged();

    }

    /**
     * Records where the promotion guide should point: the horizontal centre of the head-view child
     * tagged with the location, "海报" by default, and one fifth of its height from its top. For
     * example, a view at (100, 400) measuring 200×100 gives (200, 420).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromotionToolbarLocationEvent(PromotionToolbarLocationEvent event)
    {
        if (headView == null)
        {
            return;
        }
        String target = TextUtils.isEmpty(event.location) ? "海报" : event.location;
        View targetView = headView.findViewWithTag(target);
        if (targetView != null)
        {
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            PromotionGuidePresenter.guideWeights = new float[2];
            PromotionGuidePresenter.guideWeights[0] = location[0] + targetView
                    .getWidth() / 2f;
            PromotionGuidePresenter.guideWeights[1] = location[1] + targetView
                    .getHeight() / 5f;
        }
    }

    /**
     * Sends red-dot exposure events. A pending notice reports both the message dot and the
     * who-read dot, so the message exposure can be sent twice when showMeRed is also true.
     */
    private void reportMessageRedDot(boolean showMeRed, boolean hasNotice, boolean isMeIconVisible){
        if (showMeRed){
            SensorAnalyUtils.analySensorExposure(false,null,null,null,null,"消息","首页","红点");
        }
        if (hasNotice){
            SensorAnalyUtils.analySensorExposure(false,null,null,null,null,"消息","首页","红点");
            SensorAnalyUtils.analySensorExposure(false,null,null,null,null,"谁看了我","首页","红点");
        }
        if (isMeIconVisible){
            SensorAnalyUtils.analySensorExposure(false,null,null,null,null,"我","首页","红点");
        }
    }

    /**
     * Every resume records the time, refreshes who-read notices, reports red dots and re-evaluates
     * the register banner. Only later resumes go on to pause the header ads, restart the popup
     * relay, rotate the search hint and refresh data.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
        NoticeManager.refreshNotices("who_read_record");

        // hasUnreadNotice still holds the value from the previous who-read event, because the
        // refresh above completes asynchronously.
        reportMessageRedDot(MainPresenter.hasUnread,hasUnreadNotice,MainActivity.meIconVisible);

        showRegisterGuide();

        // The first resume stops here; loadData and onLoadStart already cover the initial load.
        if (!resumed)
        {
            resumed = true;
            return;
        }
        refreshHeader();
        scheduleRedEnvelopeRain();
        if (presenter != null)
        {
            presenter.showNextInputWord();
        }
        // A stale, visible page reloads and returns early; otherwise the adapter is re-bound and
        // the side ads are refreshed.
        if ((getUserVisibleHint() && refreshIfStale()))
        {
            return;
        }
        if (planAdapter != null)
        {
            planAdapter.notifyDataSetChanged();
        }
        scheduleHoverRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleRes(R.string.tab_home);
    }

    /**
     * Reacts to remote config updates by module name: "home" refreshes the head ads (when the head
     * view exists), "advertisements" reloads the side ads and "default_company" asks the presenter
     * to reload the default company.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateModuleConfigEvent(UpdateModuleConfigEvent event)
    {
        if (event == null || event.module == null)
        {
            return;
        }
        if (event.module.name.equals("home") && headView != null)
        {
            headView.refreshAdv();
            return;
        }
        if (event.module.name.equals("advertisements"))
        {
            loadFloatAds();
        }
        else if (event.module.name.equals("default_company"))
        {
            if (presenter != null)
            {
                presenter.loadDefaultCompany();
            }

        }
    }

    /**
     * Stores the tip's state and text and rewires the click, which runs the event's listener and
     * jumps the list to the very top. Visibility is then recomputed with the current scroll state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTipsEvent(UpdateTipsHandler.UpdateTipsEvent event)
    {
        if (event == null || getRootView() == null || tipsLayout == null || tipsMsgView == null)
        {
            return;
        }

        tipsShowing = event.isShow;
        tipsMsgView.setText(event.msg);
        tipsClickView.setText(event.clickText);
        tipsClickView.setOnClickListener(v -> {
            if (event.listener != null)
            {
                event.listener.onTipsClick();
            }
            if (recyclerView != null && layoutManager != null)
            {
                // Both calls are made so that the list lands exactly at offset 0 of the first
                // position.
                recyclerView.scrollToPosition(0);
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        updateTipsVisibility();
    }

    /**
     * Becoming visible after the first resume triggers the staleness check, and the side ads are
     * re-evaluated; the adapter is re-bound on every visibility change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            if (resumed)
            {
                refreshIfStale();
            }
        }
        if (planAdapter != null)
        {
            planAdapter.notifyDataSetChanged();
        }
        if (isVisibleToUser)
        {
            scheduleHoverRefresh();
        }
    }

    /**
     * Chooses between the product-recommend block and the big-shot block based on the tag left by
     * showFloatingAds. Before that tag exists, isTrueTag returns false and the recommend block is
     * filled with the list and shown.
     */
    @Override
    public void showBanners(List<Advertisement> list)
    {
        if (productRecommendView == null || bigShotView == null)
        {
            return;
        }

        if (!isTrueTag(bigShotView.getTag()))
        {
            productRecommendView.setData(list);
            ViewUtils.setHeight(productRecommendView, -2);
            bigShotView.setVisibility(View.GONE);
            ViewUtils.setHeight(bigShotView, 0);
        }
        else
        {
            productRecommendView.setVisibility(View.GONE);
            ViewUtils.setHeight(productRecommendView, 0);
            ViewUtils.setHeight(bigShotView, -2);
            bigShotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Five or more ads switch the section to the big-shot block, marked with a TRUE tag that
     * showBanners reads later. For example, a 4-item or null list sets FALSE and shows the
     * recommend block instead.
     */
    @Override
    public void showFloatingAds(List<Advertisement> list)
    {
        if (bigShotView != null) {
            boolean isGtFive = list != null && list.size() >= 5;
            bigShotView.setTag(isGtFive ? Boolean.TRUE : Boolean.FALSE);
            bigShotView.setData(list);
            if (productRecommendView != null && isGtFive) {
                productRecommendView.setVisibility(View.GONE);
                ViewUtils.setHeight(productRecommendView, 0);
            }
            if (!isGtFive) {
                bigShotView.setVisibility(View.GONE);
                ViewUtils.setHeight(bigShotView, 0);
                ViewUtils.setHeight(productRecommendView, -2);
                productRecommendView.setVisibility(View.VISIBLE);
            } else {
                productRecommendView.setVisibility(View.GONE);
                ViewUtils.setHeight(productRecommendView, 0);
                ViewUtils.setHeight(bigShotView, -2);
                bigShotView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The bottom-navigation floating ad is shown only when an image URL exists, and each show
     * reports an exposure with the ad id.
     */
    @Override
    public void showAdvertisement(Advertisement advertisement)
    {
        String linkUrl = null;
        String adId = null;
        String imgUrl = null;
        if (advertisement != null)
        {
            imgUrl = advertisement.getImgUrl();
            linkUrl = advertisement.getLinkUrl();
            adId = String.valueOf(advertisement.getId());
        }
        boolean status = StringUtils.isNotEmpty(imgUrl);
        bottomHoverView.setVisibility(status ? View.VISIBLE : View.GONE);
        if (status)
        {
            bottomHoverView.setImageUrl(imgUrl);
            bottomHoverView.setLinkUrl(linkUrl);
            bottomHoverView.setTrackInfo("首页", adId);
            SensorAnalyUtils.analySensorExposure(false,adId,null,null,null,null,"首页","底部导航栏浮层广告");
        }
    }

    /**
     * Presenter callback from the red-packet step: a missing or empty URL moves on to app
     * migration, while a URL restarts the red-packet throttle and opens the web dialog, ending the
     * relay there.
     */
    @Override
    public void showRedPacket(HomeActivityRedPacketDTO
                                      .HomeActivityRedPacket homeActivityRedPacket)
    {
        if (homeActivityRedPacket ==null || StringUtils.isEmpty(homeActivityRedPacket.url)){
            scheduleAppMigration();
        }else{
            recordRedPacketTime();
            String url = "dialog/web";
            Router.forUrl(getActivity(), RouterConstants.buildUri(url))
                    .withString("url", homeActivityRedPacket.url)
                    .navigate();
        }
    }

    @Override
    public void showHotWords(List<SearchConfigDTO.HotWord> list)
    {
    }

    /**
     * Uses the server's suggested search word as the hint, falling back to the default plan-search
     * hint when none is given.
     */
    @Override
    public void showInputWord(SearchConfigDTO.InputWord inputWord)
    {
        if (inputWord != null && !TextUtils.isEmpty(inputWord.title))
        {
            searchText.setHint(inputWord.title);
        }
        else
        {
            searchText.setHint(getString(R.string.home_search_plan_hint));
        }

    }

    /**
     * Upgrade step of the relay: with no upgrade it moves straight on, otherwise it shows the
     * dialog and moves on when it closes.
     */
    @Override
    public void showUpgrade(UserUpgradeDTO.UserUpgrade upgrade)
    {
        if (upgrade == null)
        {
            scheduleNewPopup();
            return;
        }
        UserUpgradeDialog dialog = new UserUpgradeDialog(getContext());
        dialog.setUpgrade(upgrade, 0);
        dialog.setOnDismissListener(dialog1 -> scheduleNewPopup());
        dialog.show();
    }

    /**
     * Ignores material data that arrives after the activity has finished.
     */
    @Override
    public void showEntries(List list, boolean isHomeHotSpot) {

        if (isActivityFinished()) {

            return;
        }

        if (  materialView!=null) {
            materialView.setMaterialData(list);
        }

    }

    /**
     * Same finished-activity guard for the poster clock shown in the material section.
     */
    @Override
    public void showPosterClock(PosterDateClock clock) {
        if (isActivityFinished()) {

            return;
        }

        if (materialView!=null) {
            materialView.updateClock(clock);
        }
    }

    /**
     * Hands the presenter's popup message to PopupMessageManager; this is the end of the relay.
     */
    @Override
    public void showPopup(PopupMessage message)
    {
        PopupMessageManager.getInstance().showMessage(getActivity(), message, PopupMessageManager
                .typeDefault);
    }

    /**
     * Every tab change reposts the first relay step, which runs only if the new position is the
     * home tab.
     */
    @Override
    public void selectTab(int position) {
        tabPosition = position;
        scheduleRedEnvelopeRain();
    }

    /**
     * Handles a completed new-popup notice refresh (state 1) by asking the server which notice may
     * be shown, but only while a popup is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeNewPopupEvent event)
    {
        if (1 != event.state)
        {
            return;
        }
        if (!canShowPopup(false))
        {
            return;
        }
        showOtherDialogs(event.mNoticeEntities,event.infos);
    }
    /**
     * Feeds the who-read badge on the head tools and remembers it for red-dot reporting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeWhoReadRecordEvent event)
    {
        if (event != null && headView != null)
        {
            headView.setToolWhoReadData(event.hasNotices());
            hasUnreadNotice = event.hasNotices();
        }
    }

    /**
     * Sends the notice ids to the server, which returns at most one passId to show. The matching
     * notice is shown and the notices queued before it are deleted. With no passId, all notices
     * are deleted and the relay continues with the questionnaire or the popup message, depending
     * on the throttle.
     */
    private void showOtherDialogs(List<NoticeEntity>entities, List<NoticeNewPopupEvent.Info> infos)
    {
        // With nothing to validate, the relay continues only when a popup is due; otherwise this
        // path ends without a handover.
        if (entities == null || entities.isEmpty() || infos == null || infos.isEmpty())
        {
            if (isPopupDue())
            {
                showQuestionnaire();
            }
            return;
        }
        // idList keeps a slot for every entity, including null, so an index into it matches both
        // entities and infos.
        final List<Object> idList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (NoticeEntity entity : entities)
        {
            idList.add(entity == null ? null : String.valueOf(entity.noticeId));
            if (entity == null)
            {
                continue;
            }
            sb.append(entity.noticeId);
            sb.append(",");
        }
        String key = sb.toString();
        if (StringUtils.isEmpty(key))
        {
            return;
        }
        // Drops the trailing comma, e.g. ids 12 and 34 become "12,34". When every entity is null
        // the key is empty and the method returned above.
        String ids = key.substring(0, key.length() - 1);
        LogUtil.e("HomeFragment", ids);
        // Snapshot used to discard the reply if the fragment has been resumed again while the
        // request was running.
        long startTime = lastResumeTime;
        Task.callInBackground(() -> ServiceManager.fetchService(HomeStore.class).getHomeOtherDialogValid(ids))
                .continueWith(task -> {
                    if (startTime != lastResumeTime)
                    {
                        return null;
                    }
                    if (!canShowPopup(false))
                    {
                        return null;
                    }
                    HomeOtherDialogValidDTO result = task.getResult();
                    if (task.isFaulted() || result == null)
                    {
                        if (isPopupDue())
                        {
                            showQuestionnaire();
                        }
                        else
                        {
                            continuePopupChain();
                        }
                        return null;
                    }
                    boolean isPopup = StringUtils.isNotEmpty(result.passId);
                    if (isPopup)
                    {
                        String id = result.passId;
                        // For example, notices 12, 34 and 56 with passId "34" give index 1: notice
                        // 34 is shown and notice 12 is deleted, while 56 is kept. An unknown
                        // passId shows nothing and deletes nothing.
                        int index = idList.indexOf(id);
                        if (index < 0 || index >= infos.size())
                        {
                            return null;
                        }
                        NoticeEntity entity = entities.get(index);
                        NoticeNewPopupEvent.Info info = infos.get(index);
                        if (entity == null || info == null){
                            return null;
                        }
                        showNoticePopup(info, entity.id);
                        if (index > 0)
                        {
                            // 删除排在有效弹窗之前的通知
                            List<NoticeEntity> delList = entities.subList(0, index);
                            for (NoticeEntity dealEntity : delList)
                            {
                                if (dealEntity == null)
                                {
                                    continue;
                                }
                                NoticeManager.deleteNoticesById(dealEntity.id);
                            }
                        }
                        return null;
                    }

                    for (NoticeEntity dealEntity : entities)
                    {
                        if (dealEntity == null)
                        {
                            continue;
                        }
                        NoticeManager.deleteNoticesById(dealEntity.id);
                    }
                    if (isPopupDue())
                    {
                        showQuestionnaire();
                    }
                    else
                    {
                        continuePopupChain();
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shows a validated notice as an image dialog ("img") or a web dialog ("web"). A missing link,
     * or an "img" notice without an image, is only marked read. Any other type shows nothing but
     * is still tracked, marked read and counted against the 30-minute throttle.
     */
    private void showNoticePopup(NoticeNewPopupEvent.Info info, Long id)
    {
        if (info == null || StringUtils.isEmpty(info.linkUrl))
        {
            NoticeManager.markNoticesReadById(id);
            return;
        }
        // The popup id is read from the link's app_popup_id query parameter and used for both the
        // dialog and exposure tracking.
        String appPopupId = URLUtil.getParamValue(info.linkUrl, "app_popup_id");
        switch (info.type)
        {
            case "img":
                if (StringUtils.isEmpty(info.imgUrl))
                {
                    NoticeManager.markNoticesReadById(id);
                    return;
                }
                ImageTypeDialog dialog = new ImageTypeDialog(getActivity());
                // Only the image dialog hands over to the next relay step, on dismiss; the web
                // dialog does not continue the relay from here.
                dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (isPopupDue())
                        {
                            showQuestionnaire();
                        }
                        else
                        {
                            continuePopupChain();
                        }
                        dialogShowing = false;
                    }
                });
                dialog.showPopup(appPopupId, info.imgUrl, URLUtil.appendParam(info.linkUrl,
                        "outer_channel", "1000000005", false));
                dialogShowing = true;
                break;
            case "web":
                WebDialog.launch(getActivity(), URLUtil.appendParam(info.linkUrl,
                        "outer_channel", "1000000005", false), "首页", "活动弹窗");
                break;
            default:
                break;

        }
        SensorAnalyUtils.analySensorExposure(false,appPopupId,null,info.linkUrl,null,"首页",null,"弹窗");
        NoticeManager.markNoticesReadById(id);
        recordLastDisplayTime();
    }

    /**
     * Static, app-wide timestamp read by isRedPacketDue; both the rain step and showRedPacket
     * write it when they show something.
     */
    public static void recordRedPacketTime()
    {
        PreferenceManager.setData(redPacketLastDisplayTimeKey, System.currentTimeMillis());
    }

    /**
     * Returns true after triggering a network reload when more than 600000 ms (10 minutes) have
     * passed since the last completed refresh; for example, a refresh at 12:00:00 is stale at
     * 12:10:01. Otherwise it refreshes only the poster clock and returns false.
     */
    private boolean refreshIfStale()
    {
        if (recyclerView != null)
        {
            // 距上次刷新超过10分钟则重新加载
            if (System.currentTimeMillis() - recyclerView.getRefreshTime() >
                    600000L)
            {
                reloadFromNetwork();
                return true;
            }
            else if (presenter != null)
            {
                presenter.loadPosterClock();
            }
        }
        return false;
    }

    /**
     * Applies one side-ad slot, 1 to 3. A slot is hidden when the page is not visible or the image
     * is empty. An exposure is reported only when a slot goes from hidden to visible. Only slot 1
     * appends an outer_channel value to its link.
     */
    private void showHoverAd(int position, String imageUrl, String linkUrl, String adId)
    {
        if (getContext() == null || getRootView() == null)
            return;

        if (position == 1)
        {
            if (!getUserVisibleHint() || StringUtils.isEmpty(imageUrl))
            {
                hoverView.setVisibility(View.INVISIBLE);
            }
            else
            {
                if (hoverView != null)
                {
                    if (hoverView.getVisibility() != View.VISIBLE) {
                        SensorAnalyUtils.analySensorExposure(false, adId, null, linkUrl, null, null, "首页", "侧边栏悬浮");
                    }
                    hoverView.setImageUrl(imageUrl);
                    hoverView.setLinkUrl(URLUtil.appendParam(linkUrl, "outer_channel", "1000000008", false));
                    hoverView.setSensorInfo("首页", adId);
                    hoverView.setVisibility(View.VISIBLE);

                }
            }
        }
        else if (position == 2)
        {
            // Slot 2 is shown at most once per fragment instance; after that, later calls neither
            // update nor hide it.
            if (secondHoverShown)
            {
                return;
            }
            if (!getUserVisibleHint() || StringUtils.isEmpty(imageUrl))
            {
                hoverSecondView.setVisibility(View.INVISIBLE);
            }
            else
            {
                if (hoverSecondView != null)
                {
                    if (hoverSecondView.getVisibility() != View.VISIBLE) {
                        SensorAnalyUtils.analySensorExposure(false, adId, null, linkUrl, null, null, "首页", "侧边栏悬浮副图");
                    }
                    hoverSecondView.setImageUrl(imageUrl);
                    hoverSecondView.setLinkUrl(linkUrl);
                    hoverSecondView.setSensorInfo("首页",adId);
                    hoverSecondView.setVisibility(View.VISIBLE);
                    hoverSecondView.show();
                    secondHoverShown = true;
                }
            }
        }
        else if (position == 3)
        {
            if (!getUserVisibleHint() || StringUtils.isEmpty(imageUrl))
            {
                hoverThirdView.setVisibility(View.INVISIBLE);
            }
            else
            {
                if (hoverThirdView != null)
                {
                    if (hoverThirdView.getVisibility() != View.VISIBLE) {
                        SensorAnalyUtils.analySensorExposure(false, adId, null, linkUrl, null, null, "首页", "首页左侧边栏");
                    }
                    hoverThirdView.setImageUrl(imageUrl);
                    hoverThirdView.setLinkUrl(linkUrl);
                    hoverThirdView.setSensorInfo("首页", adId);
                    hoverThirdView.setVisibility(View.VISIBLE);
                    hoverThirdView.show();
                }
            }
        }
    }

    /**
     * Called once per counted load. It shows content when asked, keeps the latest non-2xx result
     * code, and when the counter reaches zero ends pull-to-refresh, stamps the refresh time used
     * by refreshIfStale, reports any saved error through the load view if it is showing, and
     * re-enables exposure tracking.
     */
    @Override
    public synchronized void onTaskFinished(Task task, boolean show)
    {
        if (show)
        {
            showContent2();
        }
        if (task != null)
        {
            String code = LoadHelper.resolveCode(task);
            // Any code not starting with "2", for example "404" or "500", is saved; when several
            // loads fail, the last one to finish wins.
            if (!code.startsWith("2"))
            {
                loadErrorCode = code;
            }
        }

        pendingLoadCount--;

        // The exact comparison means extra calls that push the counter below zero do not finish
        // the round again; only the next reset by refreshAll or reloadFromNetwork starts a new
        // one.
        if (pendingLoadCount == 0)
        {
            recyclerView.refreshComplete();
            recyclerView.setRefreshTime(System.currentTimeMillis());

            if (!isLoadViewHidden())
            {
                LoadHelper.handleCode(loadErrorCode, getLoadController(), true, null);
            }
            loadErrorCode = "";
            ExposureHelper.getInstance().setEnabled(true);
        }
    }
}
