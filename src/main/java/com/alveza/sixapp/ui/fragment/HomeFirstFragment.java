/*
 * Drives a home tab that is a pull-to-refresh list: the first header view shows ads, toolbar,
 * activities and materials, and the rows are plan products for the selected company. Loads are
 * requested through controllers and answered later as EventBus events handled on the main thread.
 * Each counted reply ends in onLoadFinished, which decrements pendingLoads and, when it reaches
 * zero, ends the refresh and stamps the refresh time. So callers must set or raise pendingLoads to
 * match the counted replies before starting requests. Resume and visibility callbacks refresh part
 * of the data once it is over ten minutes old, and rect events feed a one-time two-step guide
 * overlay.
 */
package com.alveza.sixapp.ui.fragment;

import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lorvonor.Guide;
import com.lorvonor.bean.MarginInfo;
import com.lorvonor.listener.OnDismissListener;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.controller.AdvController;
import com.alveza.sixapp.controller.HomeController;
import com.alveza.sixapp.controller.PlanController;
import com.alveza.sixapp.controller.event.ActivityInfoEvent;
import com.alveza.sixapp.controller.event.ActivityListEvent;
import com.alveza.sixapp.controller.event.AnonymousEvent;
import com.alveza.sixapp.controller.event.AppModuleUpdateEvent;
import com.alveza.sixapp.controller.event.GetAdvEvent;
import com.alveza.sixapp.controller.event.HomeMaterialEvent;
import com.alveza.sixapp.controller.event.HomePlanProductsEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeBtnZdbRectEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeRecomTopEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeToolReaderRectEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeToolRectEvent;
import com.alveza.sixapp.controller.event.LocalEvent.PlanCompanyChangeEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.MaterialDTO;
import com.alveza.sixapp.data.net.dto.PlanProductDTO;
import com.alveza.sixapp.entity.ActivityInfo;
import com.alveza.sixapp.managers.GuideManager;
import com.alveza.sixapp.managers.LocalPushActInfoManager;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.HomePlanAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.Biz.HomeHeadPlanView;
import com.alveza.sixapp.ui.widget.Biz.HomeHeadView;
import com.alveza.sixapp.ui.widget.Biz.HomeStatusView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class HomeFirstFragment extends NetControlFragment
        implements HomeHeadView.onActionClickListener, HomeStatusView.onActionClickListener {
    private XRecyclerView recyclerView;
    private HomePlanAdapter planAdapter;
    private HomeHeadView headView;
    private HomeStatusView statusView;
    private HomeHeadPlanView headPlanView;
    public List<ActivityInfo> activityInfos;

    /**
     * Id of the company whose products are shown; product replies for any other id are not
     * displayed.
     */
    private int companyId;

    /**
     * 刷新的个数 等待计数
     */
    private int pendingLoads;

    /**
     * Screen rects of the views the guide highlights, filled by rect events and cleared by
     * dismissGuides.
     */
    private Rect btnZdbRect;
    private Rect toolRect;
    private Rect toolReaderRect;

    private Guide topGuide;
    private Guide bottomGuide;
    /**
     * Stays false until the first onResume, so visibility changes before then show no guides and
     * start no refresh.
     */
    boolean firstResumeDone;
    /**
     * Set when an activity entry is opened, so returning to the page reloads the activity list.
     */
    boolean needRefreshOnResume;
    /**
     * Makes the anonymous-user prompt fire at most once per fragment instance.
     */
    boolean anonymousPromptShown;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_recom_layout;
    }

    @Override
    protected void initView() {
        initRecyclerView();
        initListeners();
        companyId = PlanManager.getInstance().getSelectedCompany().id;
        super.initView();
    }

    protected void initRecyclerView() {
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.recyclerview);
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.line_color))
                .setDividerHeight(1));

        // Loading more is turned off with an empty footer, which is why onLoadMore does nothing.
        recyclerView.setNoMore(true);
        recyclerView.setFooterWithText("");
        recyclerView.setFootViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_25));

        planAdapter = new HomePlanAdapter(getActivity());
        recyclerView.setAdapter(planAdapter);
        headView = new HomeHeadView(getActivity(), this);
        // Headers are added in order head, plan head, status, so they sit above the product rows
        // in that order.
        recyclerView.addHeaderView(headView);
        headPlanView = new HomeHeadPlanView(getActivity());
        recyclerView.addHeaderView(headPlanView);
        statusView = new HomeStatusView(getActivity(), this);
        recyclerView.addHeaderView(statusView);
    }

    protected void initListeners() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                refreshAll();
            }

            @Override
            public void onLoadMore() {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Image loading is paused while a fling settles and resumed only when
                    // scrolling stops; dragging leaves the pipeline in whatever state it was.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Fresco.getImagePipeline().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Fresco.getImagePipeline().pause();
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 网络加载数据
     */
    public void refreshAll() {
        // The counter is reset inside the delayed task, right before the requests, so it matches
        // the four counted replies: toolbar, activities, materials and products. The ad request is
        // not counted because its handler never calls onLoadFinished.
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                pendingLoads = 4;
                loadAdvData();
                refreshToolbarStatus();
                loadActivities();
                loadMaterials();
                loadPlanProducts();
            }
        });
    }

    /**
     * 刷新
     */
    public void refreshPartial() {
        // Only activities and materials reply with a count here, so two; for example 2 goes to 1
        // after the activity list and 0 after materials.
        pendingLoads = 2;
        loadActivities();
        loadMaterials();
    }

    @Override
    protected void loadData() {
        refreshAll();
    }

    /**
     * 加广告
     */
    public void loadAdvData() {
        // Shows cached ads at once, then asks for fresh ones; the reply arrives as GetAdvEvent.
        headView.setAdvData(AdvDto.getAdvtisementsByCache("home_adv_cache"));
        AdvController.getZYHomeAdvList();
    }

    /**
     * 刷新工具栏
     */
    public void refreshToolbarStatus() {
        headView.refreshToolbar();
        // Counts down synchronously, since the toolbar needs no network reply.
        onLoadFinished(!headView.isToolbarEmpty());
    }

    /**
     * 刷新素材
     */
    public void loadMaterials() {
        headView.setMaterialData(MaterialDTO.getHomeMaterialByCache());
        HomeController.getMaterials();
    }

    /**
     * 刷新商品
     */
    public void loadPlanProducts() {
        // The request goes out first; the status and cleared list show until HomePlanProductsEvent
        // arrives.
        PlanController.getPlanProducts(companyId);
        //先显示正在加载中
        statusView.setStatus(0);
        //清数据
        planAdapter.clearData();
    }

    /**
     * 刷新活动
     */
    public void loadActivities() {
        // The reply arrives as ActivityListEvent, which counts down.
        HomeController.getActivites();
    }

    //===Event接收==========================================================

    public void onEventMainThread(GetAdvEvent event) {
        // Ignores ad replies for any other token; only state 1 caches under the same key
        // loadAdvData reads and updates the header.
        if (event.data != null && event.data.token.equals(Adv.getInstance().getConfig().ZYHomeAdv)) {
            switch (event.state) {
                case 1:
                    DatabaseManager.getInstance().getCacheDao().save(event.data, "home_adv_cache");
                    headView.setAdvData(event.data.data);
                    break;
            }
        }
    }

    public void onEventMainThread(AppModuleUpdateEvent event) {
        // Both a toolbar-only update and an all-modules update redraw the toolbar. Outside a
        // refresh this counts down pendingLoads as well.
        if (event.appModuleName.equals("toolbars") || event.appModuleName.equals("all")) {
            refreshToolbarStatus();
        }
    }

    public void onEventMainThread(ActivityListEvent event) {
        switch (event.state) {
            case 1:
                // Any state still counts down below, whether the list arrived or not; an empty
                // header counts as not loaded.
                if (event.data != null && event.data.data != null) {
                    activityInfos = event.data.data;
                    LocalPushActInfoManager.setActivityListsCache(getActivity(), event.data.data);
                    for (ActivityInfo info : activityInfos) {
                        // Asks for details of every activity; each reply comes back as an
                        // ActivityInfoEvent.
                        HomeController.getActivityInfo(info);
                    }
                    headView.setActivityInfoData(activityInfos);
                }
                break;
        }
        onLoadFinished(!headView.isActivityEmpty());
    }

    public void onEventMainThread(ActivityInfoEvent event) {
        switch (event.state) {
            case 1:
                if (event.data != null) {
                    // Relies on activityInfos already set by ActivityListEvent. Entries are
                    // matched by link, and only the first match is replaced and pushed locally;
                    // the header is updated even with no match.
                    for (int i = 0; i < activityInfos.size(); i++) {
                        ActivityInfo actInfo = activityInfos.get(i);
                        if (actInfo.link.equals(event.data.link)) {
                            activityInfos.set(i, event.data);
                            LocalPushActInfoManager.saveAndPushActivityInfo(getActivity(), event.data);
                            break;
                        }
                    }
                    headView.updateActivityInfo(event.data);
                }
                break;
        }
    }

    public void onEventMainThread(HomeMaterialEvent event) {
        switch (event.state) {
            case 1:
                if (event.data != null) {
                    // The flag argument is false here, the same as the product cache below.
                    DatabaseManager.getInstance().getCacheDao().saveWithFlag(event.data, "home_material_cache", false);
                    headView.setMaterialData(event.data.data);
                }
                break;
        }
        onLoadFinished(!headView.isMaterialEmpty());
    }

    public void onEventMainThread(final HomePlanProductsEvent event) {
        switch (event.state) {
            case 1:
                // A reply for a company that is no longer selected is not shown, but it still
                // counts down below.
                if (event.companyId == companyId && event.data != null) {
                    // Stamps the company onto the data before it is saved off the UI thread, so
                    // the cache records which company it belongs to.
                    event.data.companyId = event.companyId;
                    TaskExecutor.executeTask(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseManager.getInstance().getCacheDao().saveWithFlag(event.data, "home_plan_cache", false);
                        }
                    });
                    planAdapter.setData(event.data.data);
                    // Status 1 when the list is empty, 3 when it has rows.
                    if (planAdapter.isEmpty()) {
                        statusView.setStatus(1);
                    } else {
                        statusView.setStatus(3);
                    }
                    if (!anonymousPromptShown) {
                        anonymousPromptShown = true;
                        // Two seconds after the first successful product load, posts
                        // AnonymousEvent only if the user is still not logged in at that moment.
                        TaskExecutor.scheduleTaskOnUiThread(2000, new Runnable() {
                            @Override
                            public void run() {
                                if (!AccountManager.getInstance().isLoggedIn()) {
                                    EventBus.getDefault().post(new AnonymousEvent());
                                }
                            }
                        });
                    }
                }
                break;
            // On failure, falls back to the cached products of the current company; status 2 marks
            // an empty fallback. The network error toast shows either way.
            case 3:
                if (event.companyId == companyId) {
                    planAdapter.setData(PlanProductDTO.getHomePlanProductByCache(companyId));
                }
                if (planAdapter.isEmpty()) {
                    statusView.setStatus(2);
                } else {
                    statusView.setStatus(3);
                }
                ToastUtils.toastMessage(getActivity(), getString(R.string.error_bad_network));
                break;
        }
        // Runs for every state, including ones not handled above; a list with rows counts as
        // loaded data.
        onLoadFinished(!planAdapter.isEmpty());
    }

    @Override
    public void onEventMainThread(LoginSuccessEvent event) {
        // A login reloads everything, counter included.
        refreshAll();
    }

    public void onEventMainThread(HomeRecomTopEvent event) {
        if (recyclerView != null) {
            // Guarded because the event may arrive before the view is built.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void onEventMainThread(PlanCompanyChangeEvent event) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // If the list is scrolled beyond position 2, it jumps back to 2 before
            // loadPlanProducts clears the rows.
            if (firstItem > 2) {
                recyclerView.scrollToPosition(2);
            }
        }
        companyId = PlanManager.getInstance().getSelectedCompany().id;
        // The extra product response counts down too.
        pendingLoads++;
        loadPlanProducts();
    }

    //===callbacks===============================================================

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only after the first resume: becoming visible tries the guides and a stale-data refresh.
        if (isVisibleToUser && firstResumeDone) {
            showGuides();
            refreshIfStale();
        }
        // The guide manager gets every visibility change, visible or not.
        GuideManager.getInstance().setPageVisible(isVisibleToUser);
        // Null before initView has built the adapter.
        if (planAdapter != null) {
            planAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResumeDone) {
            firstResumeDone = true;
        } else if (!getUserVisibleHint() || !refreshIfStale()) {
            if (needRefreshOnResume) {
                needRefreshOnResume = false;
                loadActivities();
            }
            if (planAdapter != null) {
                planAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean refreshIfStale() {
        // Stale means more than 600000 ms, ten minutes, since the last completed refresh. For
        // example, a refresh stamped 11 minutes ago triggers refreshPartial and returns true.
        if (recyclerView != null && System.currentTimeMillis() - recyclerView.getRefreshTime() > 600000L) {
            refreshPartial();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Guides are closed when the page stops so they do not outlive it.
        dismissGuides();
    }

    @Override
    public void onActivityClick(ActivityInfo activityInfo) {
        // The activity list is reloaded on return, in onResume.
        needRefreshOnResume = true;
        Router.build(getActivity(), activityInfo.link).open();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "1");
        AnalyManager.getInstance().logEventWithParams(getActivity(), "app-index_21days", map);

    }

    @Override
    public void onActivityFlagClick(ActivityInfo activityInfo) {
        needRefreshOnResume = true;
        HashMap<String, String> map = new HashMap<>();
        //判断是从备注处点击还是链接点击
        if (activityInfo.data != null && !StringUtils.isEmpty(activityInfo.data.link)) {
            Router.build(getActivity(), activityInfo.data.link).open();
            map.put("id", "2");
        } else {
            Router.build(getActivity(), activityInfo.link).open();
            map.put("id", "1");
        }
        AnalyManager.getInstance().logEventWithParams(getActivity(), "app-index_21days", map);
    }

    @Override
    public void onStatusRetry() {
        // The retry adds one counted reply for the product request.
        pendingLoads++;
        loadPlanProducts();
    }

    //收到消息后调用
    private synchronized void onLoadFinished(boolean needToast) {
        if (needToast) {
            // Marks data as loaded whenever a reply brought content; the error view depends only
            // on whether any reply ever did.
            markDataLoaded();
        }
        pendingLoads--;
        // Reaching zero stops the refresh spinner and stamps the time refreshIfStale compares
        // against. The error view shows only if no reply so far had content.
        if (pendingLoads == 0) {
            recyclerView.refreshComplete();
            recyclerView.setRefreshTime(System.currentTimeMillis());
            if (!hasLoadedData()) {
                showErrorView();
            }
        }
    }

    //===新手引导==========================================================

    public void onEventMainThread(HomeBtnZdbRectEvent event) {
        btnZdbRect = event.rect;
        showGuides();
    }

    public void onEventMainThread(HomeToolRectEvent event) {
        // When the header disables the tool guide, toolRect stays null, so the non-reader guide
        // never shows.
        if (!headView.isToolGuideDisabled()) {
            toolRect = event.rect;
            showGuides();
        }
    }

    public void onEventMainThread(HomeToolReaderRectEvent event) {
        toolReaderRect = event.rect;
        showGuides();
    }

    private void showGuides() {
        // Shows only if the guide was never shown, the page is visible, the activity is alive, and
        // the bottom rect plus the top rect for this account type (reader or not) have all
        // arrived; each rect event retries.
        if (!PreferenceManager.getBooleanData("home_guide") && getUserVisibleHint() && getActivity() != null && !getActivity().isFinishing()
                && btnZdbRect != null && ((AccountManager.getInstance().isReaderAccount() && toolReaderRect != null) || (!AccountManager.getInstance().isReaderAccount() && toolRect != null))) {
            //topGuide
            if (AccountManager.getInstance().isReaderAccount()) {
                // Reader accounts highlight the reader tool and place the tip 30dp above it,
                // indented half the rect's width.
                topGuide = new Guide(getActivity())
                        .addHighLight(toolReaderRect, R.layout.guide_home_top2,
                                new MarginInfo(51, toolReaderRect.top - ViewUtils.dip2px(getActivity(), 30), toolReaderRect.width() / 2))
                        .setTouchMode(1);
            } else {
                // Other accounts place the tip 90dp above the tool rect, 60dp in.
                topGuide = new Guide(getActivity())
                        .addHighLight(toolRect, R.layout.guide_home_top1,
                                new MarginInfo(51, toolRect.top - ViewUtils.dip2px(getActivity(), 90), ViewUtils.dip2px(getActivity(), 60)))
                        .setTouchMode(0);
            }

            //bottomGuide
            if (AccountManager.getInstance().isReaderAccount()) {
                bottomGuide = new Guide(getActivity())
                        .addHighLight(btnZdbRect, R.layout.guide_home_bottom2,
                                new MarginInfo(83, ViewUtils.dip2px(getActivity(), 40), ViewUtils.dip2px(getActivity(), 65)))
                        .setTouchMode(1);
            } else {
                bottomGuide = new Guide(getActivity())
                        .addHighLight(btnZdbRect, R.layout.guide_home_bottom1,
                                new MarginInfo(83, ViewUtils.dip2px(getActivity(), 40), ViewUtils.dip2px(getActivity(), 65)))
                        .setTouchMode(1);
            }
            // The two guides are chained: closing the top guide shows the bottom one, unless
            // bottomGuide was cleared first.
            topGuide.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (bottomGuide != null) {
                        bottomGuide.show();
                    }
                }
            });
            // The flag is saved before showing, so the guide appears at most once even if showing
            // is cut short.
            PreferenceManager.setData("home_guide", true);
            topGuide.show();
        }
    }

    private void dismissGuides() {
        if (topGuide != null && topGuide.isShowing()) {
            // bottomGuide is cleared before the dismiss so the dismiss listener does not open the
            // bottom guide.
            bottomGuide = null;
            topGuide.dismiss();
            topGuide = null;
        } else {
            if (bottomGuide != null && bottomGuide.isShowing()) {
                bottomGuide.dismiss();
                bottomGuide = null;
            }
            // The rects are cleared only in this branch, so showGuides has to wait for fresh rect
            // events.
            btnZdbRect = null;
            toolRect = null;
            toolReaderRect = null;

        }
    }

}
