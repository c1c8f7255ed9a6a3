/*
 * Drives the plan home screen, which shows a promotion view, a banner pager, a grid of tool
 * shortcuts and a list of plan products in one XRecyclerView, plus a notification tip and two
 * new-user ticket views. Each loader runs its network call on a background bolts Task and applies
 * the result in a continuation on the UI thread. The shared fields planId and companyName come
 * from PlanManager through refreshPlanInfo, and the toolbar and product loaders do nothing until
 * planId is non-zero. Loads start from the load controller, from onResume, from pull-to-refresh
 * and from EventBus events. The ticket presenter answers through the INewRegisterTicketView
 * callbacks at the end.
 */
package com.alveza.sixapp.plan.activity;

import android.app.ActivityOptions;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.SettingsCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.controller.CommonController;
import com.alveza.sixapp.controller.event.LocalEvent.PlanCompanyChangeEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.NewRegisterTicketDTO;
import com.alveza.sixapp.data.net.dto.PlanProductDTO;
import com.alveza.sixapp.data.net.dto.PlanToolbarDTO;
import com.alveza.sixapp.data.net.dto.PopupInfoDTO;
import com.alveza.sixapp.data.net.dto.PromotionInfoDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.ConfigStore;
import com.alveza.sixapp.domain.store.PlanStore;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.PlanToolbar;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.loadControll.DefaultLoadController;
import com.alveza.sixapp.loadControll.LoadControllerBinder;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.plan.adapter.PlanHeadToolAdapter;
import com.alveza.sixapp.poster.widget.CommonPromotionView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.adapter.pagerAdapter.AdvAdapter;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomePlanAdapter;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketPresenter;
import com.alveza.sixapp.ui.interfaces.INewRegisterTicketView;
import com.alveza.sixapp.ui.presenter.NewRegisterTicketPresenter;
import com.alveza.sixapp.ui.widget.RollViewPager.RollPagerView;
import com.alveza.sixapp.ui.widget.TicketView.TicketBannerView;
import com.alveza.sixapp.ui.widget.TicketView.TicketFloatView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanHomeActivity extends CommonActivity implements View.OnClickListener, XRecyclerView.LoadingListener, INewRegisterTicketView {
    private BaseLoadController loadController;
    private XRecyclerView recyclerView;
    private HomePlanAdapter planAdapter;
    /**
     * Created lazily on the first loadHomeData so that later loads only fetch again; onRefresh
     * skips the ticket fetch while it is still null.
     */
    private INewRegisterTicketPresenter registerTicketPresenter;

    private RecyclerView toolRecyclerView;
    private PlanHeadToolAdapter headToolAdapter;
    private View dividerView;
    private RollPagerView rollPager;
    private TicketBannerView bannerTicketView;
    private TicketFloatView floatTicketView;
    private AdvAdapter advAdapter;
    /**
     * Height given to the banner pager, derived from the window width in initViews.
     */
    private int headHeight;
    private LinearLayout rightLayout;
    private TextView rightLabel;

    /**
     * Set together with planId by refreshPlanInfo; loadToolbars needs both, and loadPlanProducts
     * needs only planId.
     */
    private String companyName;
    private int planId;

    private RelativeLayout toolbarLayout;
    private ImageView leftIcon;
    private RelativeLayout tipsLayout;

    private LinearLayout searchLayout;

    private CommonPromotionView promotionView;

    @Override
    protected void AppToForeGround() {
        super.AppToForeGround();
        // Asks Adv to create its config again; loadAdvs reads that config to decide whether the
        // banner shows at all.
        Adv.getInstance().createConfig();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_plan_home);
    }

    @Override
    protected void initial() {
        initViews();
        bindListeners();
        loadController = new LoadControllerBinder().bind(this, new DefaultLoadController(this));
        // State 1 is the only state handled here, and it triggers the full home load; the listener
        // is set before setState so the change reaches it.
        loadController.setStateChangeListener((state, data) -> {
            if (state == 1) {
                loadHomeData();
            }
        });
        loadController.setState(1);
    }

    private void loadHomeData() {
        // Must run first, because loadPlanProducts returns early while planId is still 0.
        refreshPlanInfo();
        showQuestionnairePopup();
        loadPlanProducts();
        loadPromotion();
        if (registerTicketPresenter == null) {
            registerTicketPresenter = new NewRegisterTicketPresenter(this);
            registerTicketPresenter.onCreate();
        }
        registerTicketPresenter.fetchNewRegisterTicket("vplan");
    }

    private void bindListeners() {
        toolbarLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        recyclerView.setLoadingListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_tips_click).setOnClickListener(this);
        // Items with an empty link are ignored; otherwise the adapter position goes into the
        // f_source of the opened page.
        headToolAdapter.setOnItemClickListener((t, position) -> {
            String link = t.link;
            if (StringUtils.isEmpty(link)) return;
            toDetail(link, position);
        });
    }

    @EventTrace(value = "app-vplan-search-click", paramsK = "outer_channel", paramsV = "1001001001")
    @SensorsTrace(value = "search_click", paramsK = "module", paramsV = "计划书")
    private void openSearch() {
        // Each pair ties a view in the search bar to a transition name for the shared-element
        // animation.
        Pair<View, String> pair1 = Pair.create(searchLayout, "ll_search");
        Pair<View, String> pair2 = Pair.create(searchLayout.findViewById(R.id.iv_search), "iv_search");
        Pair<View, String> pair3 = Pair.create(searchLayout.findViewById(R.id.tv_search_hint), "tv_search");
        Bundle bundle = null;
        // Scene transitions need API 21; below that the bundle stays null and the search page
        // opens without the animation.
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, pair1, pair2, pair3);
            bundle = options.toBundle();
        }
        Router.forUrl(this, RouterConstants.buildUri("plan/search"))
                .withString("outer_channel", "1001001001").setBundle(bundle).navigate();
    }

    @EventTrace(value = "app_vplan_list_tool")
    private void toDetail(@EventTraceParam("to") String url, @EventTraceParam(value = "position", isValueAutoPlusOne = true) int position) {
        // The position is appended as given, so the tool at position 2 produces f_source
        // "app-index-tool-2".
        Router.forUrl(this, url)
                .withString("f_source", "app-index-tool-" + position).navigate();
    }

    private void refreshNotificationTip() {
        // The tip shows only while the global foreground flag is false and the app's notifications
        // are disabled; closing the tip sets that flag to true, which keeps it hidden afterwards.
        boolean show = !GlobalVariable.isAppInForeground && !NotificationManagerCompat.from(XRKApplicationLike.getInstance()).areNotificationsEnabled();
        // Exposure is reported only on the call that turns the tip from hidden to visible, not on
        // every refresh while it stays shown.
        SensorAnalyUtils.analySensorExposure(show && tipsLayout.getVisibility() != View.VISIBLE, null, null, null, null, null, "消息", "开启消息通知，续保提醒，活动奖励不再错过");
        tipsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        toolbarLayout = findViewById(R.id.rl_toolbar);
        leftIcon = findViewById(R.id.iv_left);
        searchLayout = findViewById(R.id.ll_search);
        rightLayout = findViewById(R.id.ll_right);
        rightLabel = findViewById(R.id.tv_right);
        tipsLayout = findViewById(R.id.rl_tips);
        recyclerView = findViewById(R.id.recyclerview);
        floatTicketView = findViewById(R.id.v_ticket_float);
        // Inflated with no parent, so the root layout width is not applied; the next lines set it
        // to the window width by hand.
        View footView = LayoutInflater.from(this).inflate(R.layout.plan_head_view, null, false);
        int windowWidth = AndroidUtils.getWindowWidth(this);
        ViewUtils.setWidth(footView, windowWidth);

        rollPager = footView.findViewById(R.id.roll_pager);
        bannerTicketView = footView.findViewById(R.id.v_ticket_banner);
        toolRecyclerView = footView.findViewById(R.id.recyclertoolview);
        dividerView = footView.findViewById(R.id.v_divider);
        promotionView = new CommonPromotionView(this);

        setTitle(R.string.title_plan);
        rollPager.setAnimationDurtion(1000);
        // For example, a 1080-pixel-wide window on KitKat or later gives 1080 * 0.24 = 259.2,
        // truncated to 259; older versions also subtract the status bar height.
        headHeight = (int) (windowWidth * 0.24f - (AndroidUtils.hasKitKat() ? 0 :
                StatusbarUtils.getStatusBarHeight(this)));
        ViewUtils.setHeight(rollPager, headHeight);
        advAdapter = new AdvAdapter(this);
        advAdapter.title = "计划书";
        advAdapter.setClickListener(new View.OnClickListener() {
            private void openBanner(String url, int position) {
                Router.forUrl(PlanHomeActivity.this, url)
                        .withString("f_source", "app-index-banner-" + position).navigate();
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each banner page must carry its URL under R.id.url and an Integer position as
                // its default tag, because the cast unboxes it.
                String url = (String) v.getTag(R.id.url);
                int position = (int) v.getTag();
                // An empty URL opens nothing, but the click is still tracked below.
                if(StringUtils.isNotEmpty(url)) {
                    String u = URLUtil.appendParam(url, "outer_channel", "1001001200", false);
                    openBanner(u, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        bannerTicketView.setAspectRatio(4.1667f);
        floatTicketView.setAspectRatio(6.25f);

        // The divider uses color 0 and a dp_10 size, so it adds spacing between tools.
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(this, 1).setDividerColor(0).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        toolRecyclerView.addItemDecoration(decoration);
        headToolAdapter = new PlanHeadToolAdapter(this);
        toolRecyclerView.setAdapter(headToolAdapter);


        RecyclerView.LayoutManager layoutManager = new FastScrollLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Loading more is off, and loadPlanProducts marks no-more after every load, so the list is
        // only ever replaced as a whole by refresh.
        recyclerView.setRefreshing(true);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);
        // The promotion view is added as a header before the banner and tool header, so both
        // scroll with the product list.
        recyclerView.addHeaderView(promotionView);
        recyclerView.addHeaderView(footView);
        planAdapter = new HomePlanAdapter(this, 2);
        recyclerView.setAdapter(planAdapter);
    }

    @SensorsTrace("page_view")
    private void analyPageView(@SensorsTraceParam("title") String title, @SensorsTraceParam("company") String company) {
        // reported by the SensorsTrace aspect
    }

    @SensorsTrace("button_click")
    private void analyButtonClick(@SensorsTraceParam("type") String type, @SensorsTraceParam("object_name") String objectName,
            @SensorsTraceParam("title") String title) {
        // reported by the SensorsTrace aspect
    }

    @SensorsTrace("page_close")
    private void analyPageClose(@SensorsTraceParam("type") String type, @SensorsTraceParam("title") String title) {
        // reported by the SensorsTrace aspect
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNotificationTip();
        // Ads and toolbars reload on every resume; products reload only on a state change, a
        // refresh or a company change event.
        loadAdvs();
        loadToolbars();
        // companyName is null here if refreshPlanInfo has not run yet.
        analyPageView(getPageTitle(), companyName);
    }

    private void openFilter() {
        Router.forUrl(this, RouterConstants.buildUri("plan/filter")).navigate();
    }

    public void loadAdvs() {
        // With no config or an empty VPlanHomeAdv002 key, the pager is hidden and no request is
        // made.
        if (Adv.getInstance().getConfig() == null || TextUtils.isEmpty(Adv.getInstance().getConfig().VPlanHomeAdv002)) {
            rollPager.setVisibility(View.GONE);
            return;
        }

        Task.callInBackground(() -> ServiceManager.fetchService(AdvStore.class)
                .getAdvList(Adv.getInstance().getConfig().VPlanHomeAdv002, null))
                .continueWith((task) -> {
                    AdvDto advDto = task.getResult();
                    // A fault, a null body or an empty list all hide the pager; the items are set
                    // before the adapter is attached, so the pager starts from the new data.
                    if (task.isFaulted() || advDto == null || advDto.data == null || advDto.data.isEmpty()) {
                        rollPager.setVisibility(View.GONE);
                    } else {
                        rollPager.setVisibility(View.VISIBLE);
                        advAdapter.setItems(advDto.data);
                        rollPager.setAdapter(advAdapter);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    public void loadToolbars() {
        // Until refreshPlanInfo supplies a non-zero planId and a company name, the current tool
        // grid is left as it is.
        if (planId == 0 || StringUtils.isEmpty(companyName)) {
            return;
        }
        Task.callInBackground(() -> ServiceManager.fetchService(PlanStore.class).getToolbars(planId, companyName))
                .continueWith((task) -> {
                    // The continuation runs after the request finishes, so it stops if the
                    // activity is finishing by then.
                    if (isFinishing()) {
                        return null;
                    }
                    PlanToolbarDTO planToolbarDTO = task.getResult();
                    if (!task.isFaulted() && task.isCompleted() && planToolbarDTO != null) {
                        List<PlanToolbar> toolbars = planToolbarDTO.toolbars;
                        // A null toolbar list hides the grid and its divider without changing the
                        // adapter's items.
                        if (toolbars == null) {
                            toolRecyclerView.setVisibility(View.GONE);
                            dividerView.setVisibility(View.GONE);
                            return null;
                        }
                        // Column rule: 1 to 5 tools use one column each, 6 to 8 use 4 columns, and
                        // 9 or more use 5 columns. So 3 tools give 3 columns, 7 give 4 and 10 give
                        // 5; an empty list keeps 4 but is hidden below.
                        int columnCount = 4;
                        if (toolbars.size() <= 5 && toolbars.size() > 0) {
                            columnCount = toolbars.size();
                        } else if (toolbars.size() > 8) {
                            columnCount = 5;
                        }

                        // A new grid manager is set on each load because the column count can
                        // change with the number of tools.
                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, columnCount);
                        layoutManager.setAutoMeasureEnabled(true);
                        toolRecyclerView.setLayoutManager(layoutManager);
                        headToolAdapter.replaceItems(toolbars);
                        toolRecyclerView.setVisibility(toolbars.size() == 0 ? View.GONE : View.VISIBLE);
                        dividerView.setVisibility(toolbars.size() == 0 ? View.GONE : View.VISIBLE);
                    } else {
                        toolRecyclerView.setVisibility(View.GONE);
                        dividerView.setVisibility(View.GONE);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadPlanProducts() {
        if (planId == 0) {
            return;
        }
        // Runs in the background; the continuation below updates views on the UI thread.
        Task.callInBackground(() -> ServiceManager.fetchService(ConfigStore.class).getPlanProducts(planId, 1, false))
                .continueWith((task) -> {
                    if (isFinishing()) {
                        return null;
                    }
                    // The refresh and load-more indicators are stopped whether the request
                    // succeeded or failed, so the pull-to-refresh spinner never stays on.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);

                    PlanProductDTO planProductDTO = task.getResult();
                    // The list is cleared before the result is checked, so a failed load leaves it
                    // empty instead of showing stale products.
                    planAdapter.clearItems();
                    if (!task.isFaulted() && task.isCompleted() && planProductDTO != null) {
                        recyclerView.setFooterWithText(getString(R.string.nomore_loading));
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                        planAdapter.replaceItems(planProductDTO.data);
                    }
                    // LoadHelper gets the task, the controller and whether the list ended up
                    // empty, and sets the page state from them, with home_no_plan as the empty
                    // text.
                    LoadHelper.handleOptions(new LoadHelper.Options(task, loadController, planAdapter.isEmpty()).
                            setEmptyText(getString(R.string.home_no_plan)));

                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void loadPromotion() {
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).fetchPromotionInfo(1))
                .continueWith((task) -> {
                    if (isFinishing()) {
                        return null;
                    }

                    PromotionInfoDTO dto = task.getResult();
                    // A faulted or null result becomes null, so the promotion view receives null
                    // and is given no data on failure.
                    dto = !task.isFaulted() && task.isCompleted() && dto != null ? dto : null;
                    if (promotionView != null) {
                        promotionView.setData(dto != null ? dto.data : null);
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void refreshPlanInfo() {
        // Reads the current company from PlanManager each time, so a later call picks up a changed
        // selection.
        planId = PlanManager.getPlanManager().getCompany().id;
        companyName = PlanManager.getPlanManager().getCompany().name;
        rightLabel.setText(companyName);
        // The product adapter keeps the company id as well, so it must be updated before products
        // are reloaded.
        planAdapter.setCompanyId(planId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyChangeEvent(PlanCompanyChangeEvent event) {
        // Toolbars are not reloaded here; they follow the new company on the next onResume or
        // refresh.
        refreshPlanInfo();
        loadPlanProducts();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The toolbar layout is also registered, but it has no case, so its clicks are only
        // tracked.
        switch (v.getId()) {
            case R.id.ll_right:
                openFilter();
                break;
            case R.id.ll_search:
                openSearch();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_close:
                // Sets the global flag that refreshNotificationTip reads, which hides the tip for
                // as long as the flag stays true.
                GlobalVariable.isAppInForeground = true;
                refreshNotificationTip();
                analyPageClose("开启消息通知，续保提醒，活动奖励不再错过","计划书");
                break;
            case R.id.tv_tips_click:
                SettingsCompat.manageNotificationSettings(this);
                analyButtonClick("开启消息通知，续保提醒，活动奖励不再错过", "条幅", "计划书");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onRefresh() {
        loadAdvs();
        loadToolbars();
        loadPlanProducts();
        if (registerTicketPresenter != null) {
            registerTicketPresenter.fetchNewRegisterTicket("vplan");
        }
    }


    @Override
    public void showTicketInfo(NewRegisterTicketDTO.NewRegisterTicketInfo info) {
        // Called with ticket data for the banner; a null info leaves the banner as it was.
        if (info == null) {
            return;
        }
        bannerTicketView.setData(info.image);
        if ("1".equals(info.popupType)) {
            bannerTicketView.trackClicks("新手券banner", "计划书", info.saleTaskIds, "新手券", null);
        } else if ("2".equals(info.popupType)) {
            bannerTicketView.trackClicks("认证引导banner", "计划书", null, "banner", info.url);
        }
        // Closing asks the presenter to load the ticket again and hides the banner through
        // showTicketCount.
        bannerTicketView.setOnCloseListener(v -> {
            registerTicketPresenter.loadTicket("vplan");
            showTicketCount(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Each path through this listener tracks the click exactly once: the early returns track
        // it themselves, and the others fall through to the end.
        bannerTicketView.setOnImageListener(v -> {
            if ("1".equals(info.popupType)) {
                if (StringUtils.isEmpty(info.saleTaskIds)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The loading toast is hidden in showTicketMessage or hideTicketLoading. The
                // banner passes 11 here, while the floating ticket passes 10.
                ToastUtil.showLoading(this, "正在领取...");
                registerTicketPresenter.catchNewRegisterTicket(
                        info.saleTaskIds, 11);
            } else {
                if (StringUtils.isEmpty(info.url)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Any popupType other than "1" is treated as a link and opens info.url when that
                // URL is not empty.
                Router.forUrl(this, info.url).navigate();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void showTicketStatus(int visibility) {
        if (floatTicketView != null) {
            floatTicketView.setVisibility(visibility);
        }
    }

    @Override
    public void showTicketDetail(NewRegisterTicketDTO.NewRegisterTicketInfo info) {
        if (info == null) {
            return;
        }
        floatTicketView.setData(info.image);
        if ("1".equals(info.popupType)) {
            floatTicketView.trackClicks("新手券悬浮窗", "计划书", info.saleTaskIds, "新手券", null);
        } else if ("2".equals(info.popupType)) {
            floatTicketView.trackClicks("认证引导悬浮窗", "计划书", null, "悬浮窗", info.url);
        }

        // Mirrors the banner close: the ticket is loaded again, but this time the floating view is
        // hidden.
        floatTicketView.setOnCloseListener(v -> {
            registerTicketPresenter.loadTicket("vplan");
            showTicketStatus(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        floatTicketView.setOnImageListener(v -> {
            if ("1".equals(info.popupType)) {
                if (StringUtils.isEmpty(info.saleTaskIds)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Shows the same loading toast as the banner; showTicketMessage or
                // hideTicketLoading closes it.
                ToastUtil.showLoading(this, "正在领取...");
                registerTicketPresenter.catchNewRegisterTicket(
                        info.saleTaskIds, 10);
            } else {
                if (StringUtils.isEmpty(info.url)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Router.forUrl(this, info.url).navigate();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void onTicketUnavailable() {

    }

    @Override
    public void showTicketCount(int visibility) {
        if (bannerTicketView != null) {
            bannerTicketView.setVisibility(visibility);
        }
    }

    private void showQuestionnairePopup() {
        // Only logged-in users are asked for a questionnaire; nothing is requested otherwise.
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }

        CommonController.getQuestionnairesPopupInfo(3).continueWith((task) -> {
            PopupInfoDTO popupInfoDTO = task.getResult();
            if (!task.isFaulted() && popupInfoDTO != null) {
                PopupInfoDTO.PopInfo data = popupInfoDTO.data;
                // A dialog opens only when the response carries a non-empty popup URL; a fault or
                // missing data shows nothing.
                if (data != null && StringUtils.isNotEmpty(data.popupUrl)) {
                    WebDialog.launch(PlanHomeActivity.this, popupInfoDTO.data.popupUrl,
                            "计划书", "问卷调查");
                }
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // Ends the presenter started in loadHomeData; it can still be null if no load has run.
        if (registerTicketPresenter != null) {
            registerTicketPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showTicketMessage(String msg) {
        // Reached after a claim attempt; it closes the loading toast and opens the returned
        // message as a route URL.
        ToastUtil.hideLoading();
        Router.forUrl(this, msg).navigate();
    }

    @Override
    public void hideTicketLoading() {
        // Closes the loading toast opened by a claim attempt and shows a failure toast instead.
        ToastUtil.hideLoading();
        ToastUtils.toastMessage(this, "领券失败，请稍后重试");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Only the promotion depends on login here, so it is the only thing reloaded.
        loadPromotion();
    }
}
