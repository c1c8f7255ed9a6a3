/*
 * Drives the learn tab's home page: a pull-to-refresh list whose headers are an ad web view, a
 * grid of tool shortcuts and a load-state view, followed by the learning resources.
 * LearnHomePresenter receives this fragment as its view, and data comes back through the
 * ILearnHomeView callbacks (setItems, appendItems, showTools, showAdv and the rest). The load
 * controller drives the first fetch: putting it into state 1 calls presenter.loadHome() when no
 * content view is set yet. Taps on the search box, the question entry and ad links first run
 * event-reporting helpers and then their own body. EventBus events handle network warnings during
 * playback, and global skin settings restyle the title bar.
 */
package com.alveza.sixapp.ui.fragment;

import android.app.ActivityOptions;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.controller.event.LocalEvent.LearnTopEvent;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.entity.AppConfig.AppSkinsDTO;
import com.alveza.sixapp.entity.BaseAdvData;
import com.alveza.sixapp.entity.LearnConfig;
import com.alveza.sixapp.interfaces.ILearnHomeView;
import com.alveza.sixapp.interfaces.IMainTabPage;
import com.alveza.sixapp.learn.adapter.LearnHomeAdapter;
import com.alveza.sixapp.learn.adapter.LearnHomeToolAdapter;
import com.alveza.sixapp.learn.bean.AchievementInfo;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.LearnHomeTool;
import com.alveza.sixapp.learn.bean.LearnRes;
import com.alveza.sixapp.learn.event.CheckAchievementsEvent;
import com.alveza.sixapp.learn.event.NetworkChangeEvent;
import com.alveza.sixapp.learn.event.ShowWarningDialogEvent;
import com.alveza.sixapp.learn.interfaces.ILearnHomePresenter;
import com.alveza.sixapp.learn.player.PlayerService;
import com.alveza.sixapp.learn.presenter.LearnHomePresenter;
import com.alveza.sixapp.learn.presenter.MusicPlayerContract;
import com.alveza.sixapp.learn.presenter.PlayPresenter;
import com.alveza.sixapp.learn.presenter.PlayStateViewPresenter;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.DefaultLoadController;
import com.alveza.sixapp.managers.PlanManager;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.WebView.MyAdvWebView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.StatusbarUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the page's ILearnHomeView and as the XRecyclerView loading listener, so
 * pull-to-refresh arrives in onRefresh.
 */
public class LearnHomeFragment extends BaseFragment implements IMainTabPage, ILearnHomeView, XRecyclerView.LoadingListener {
    /**
     * Static descriptors for the three traced click methods. They are null until initJoinPoints
     * runs from the static initializer, and each click builds its join point from one of them.
     */
    private static JoinPoint.StaticPart openSearchPoint = null;
    private static JoinPoint.StaticPart openMyQuestionPoint = null;
    private static JoinPoint.StaticPart openLinkPoint = null;
    private XRecyclerView recyclerView;
    private DefaultLoadController loadController;
    private View questionAnswerView;
    private LearnHomeAdapter adapter;
    private ILearnHomePresenter presenter;
    private FrescoImageView titleBarBg;
    private ImageView leftButton;
    private FrescoImageView avatarView;
    private LearnEmptyView emptyView;
    private LinearLayout searchLayout;
    private PlayStateViewPresenter playStateViewPresenter;
    private PlayPresenter playPresenter;

    private TextView searchText;

    private LearnHomeToolAdapter toolAdapter;
    private RecyclerView toolRecyclerView;
    private MyAdvWebView advWebView;
    /**
     * Time of the previous title tap in milliseconds. It starts at 0, so the first tap never
     * counts as a double tap.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learn_home_layout;
    }

    @Override
    public boolean isTabEnabled() {
        return true;
    }

    @Override
    public void selectTab(int position) {

    }

    /**
     * initViews must run before bindClickListeners because the listeners use questionAnswerView
     * and titleBarController state set up there. initTitleBar assigns titleBarBg and leftButton
     * synchronously, so both exist when the delayed applySkin runs 100 ms later.
     */
    @Override
    protected void initView() {
        initViews();
        initTitleBar();
        bindClickListeners();
        TaskExecutor.scheduleTaskOnUiThread(100, new Runnable() {
            @Override
            public void run() {
                applySkin();
            }
        });
        // The player view callbacks do nothing. This presenter is used only to query the player
        // service for isPlaying in onNetworkStateChanged and to answer the showing check below.
        playPresenter = new PlayPresenter(getContext(), new MusicPlayerContract.View() {
            @Override
            public void onPlayerConnected(PlayerService playerService) {

            }

            @Override
            public void resetPlayer() {

            }

            @Override
            public void showCourse(@Nullable Course course) {

            }
        });
        playPresenter.onCreate();

        // The presenter is told this page is showing only while the user-visible hint is true and
        // the fragment is not hidden.
        playPresenter.setContextShowingListener(new PlayPresenter.OnJudgeContextShowingListener() {
            @Override
            public boolean isShowing() {
                return getUserVisibleHint() && !isHidden();
            }
        });

    }

    /**
     * The null guard makes repeat calls harmless. The load view is added after the ad and tool
     * headers, so it sits below them in the list.
     */
    private void setupLoadController() {
        if (loadController != null) return;
        loadController = new DefaultLoadController(getContext(), true);
        ViewGroup.LayoutParams lp = loadController.getView().getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        loadController.getView().setLayoutParams(lp);

        recyclerView.addHeaderView(loadController.getView());

        // windowHeight is the full window height minus the status bar; the status bar counts only
        // from KitKat on. For example, a 1920 px window with a 72 px status bar gives 1848 px, the
        // height a visible state view takes to fill the screen.
        final int statusBarHeight = AndroidUtils.hasKitKat() ? StatusbarUtils.getStatusBarHeight(getActivity()) : 0;
        final int windowHeight = AndroidUtils.getWindowHeight(getContext()) - statusBarHeight;
        int contentHeight = getResources().getDimensionPixelOffset(R.dimen.dp_200);
        // The empty view is built with the dp_200 height and is also registered with the list at
        // that height.
        emptyView = new LearnEmptyView(getContext(), contentHeight);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setEmptyViewHeight(contentHeight);

        loadController.setStateChangeListener(new DefaultLoadController.OnStateChangeListener() {
            @Override
            public void onStateChanged(int state, Object contentView) {
                // State 0 collapses the load view. Every state other than 0 and 1 expands it to
                // windowHeight. State 1 collapses it and marks it not displayed when the adapter
                // already has rows; otherwise it fills the window.
                switch (state) {
                    case 0:
                        ViewUtils.setHeight(loadController.getView(), 0);
                        break;
                    case 1:
                        boolean hasContent = !adapter.isEmpty();
                        ViewUtils.setHeight(loadController.getView(), hasContent ? 0 : windowHeight);
                        if (hasContent) {
                            loadController.setDisplayed(false);//列表有内容，不需要展示各种state view了
                        }
                        if (contentView == null && presenter != null) {//全局loading，还没有内容区填充，需要开始请求数据
                            presenter.loadHome();
                        }
                        break;
                    default:
                        ViewUtils.setHeight(loadController.getView(), windowHeight);
                        break;
                }

                // This runs after every state change. When the load view is shown and the list has
                // no rows, a positive-height empty view is shrunk to 0 so the two views do not
                // stack.
                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                if (loadController.isDisplayed() && adapter.getItemCount() == 0
                        && lp != null && lp.height > 0) {
                    ViewUtils.setHeight(emptyView, 0);
                }
            }
        });
    }

    private void initTitleBar() {
        titleBarBg = (FrescoImageView) getRootView().findViewById(R.id.title_bar_bg);
        leftButton = (ImageView) getRootView().findViewById(R.id.btn_left);
    }

    /**
     * Header order follows the addHeaderView calls: ad web view, tool grid, then the load view.
     * The presenter is created after the adapter, and both exist before
     * loadController.setState(1).
     */
    private void initViews() {
        searchLayout = getRootView().findViewById(R.id.ll_search);
        avatarView = (FrescoImageView) getRootView().findViewById(R.id.user_avatar);
        FrescoImageView playStateView = (FrescoImageView) getRootView().findViewById(R.id.iv_play_status);
        questionAnswerView = getRootView().findViewById(R.id.rl_question_and_answer);
        recyclerView = getRootView().findViewById(R.id.recyclerview);
        searchText = getRootView().findViewById(R.id.tv_search);
        // The play-state icon starts in style 3, the same style applySkin falls back to when no
        // top skin is cached.
        playStateViewPresenter = new PlayStateViewPresenter(playStateView, 3);
        playStateViewPresenter.onCreate();
        playStateViewPresenter.setTitle("学习");

        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new LearnHomeAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // Load-more starts disabled; setEmptyVisible is the only place in this class that changes
        // it.
        recyclerView.setLoadingMoreEnabled(false);

        advWebView = new MyAdvWebView(getContext());
        advWebView.setBannerState(true);
        advWebView.pageName = "问答";
        recyclerView.addHeaderView(advWebView);
        advWebView.setOpenLinkListener(s -> openLink(s));

        View toolView = LayoutInflater.from(getContext()).inflate(R.layout.view_learn_home_header, null, false);
        // The header is inflated with a null parent, so its root layout params from XML are
        // dropped. Its width is therefore set by hand to the window width.
        ViewUtils.setWidth(toolView, AndroidUtils.getWindowWidth(getContext()));
        toolRecyclerView = toolView.findViewById(R.id.recyclertoolview);
        toolRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1).setDividerColor(Color.TRANSPARENT).setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10)));//设置横向的间隔

        toolAdapter = new LearnHomeToolAdapter(getContext());
        toolRecyclerView.setAdapter(toolAdapter);
        recyclerView.addHeaderView(toolView);

        setupLoadController();

        // The presenter holds this fragment as its view and reports results back through the
        // override methods below.
        presenter = new LearnHomePresenter(this);
        presenter.onCreate();

        // This must come after the adapter and the presenter exist. The state-1 branch of the
        // display listener reads adapter.isEmpty() and only calls presenter.loadHome() when the
        // presenter is non-null.
        loadController.setState(1);

        // The placeholder is sized to the status bar height so the title content sits below the
        // status bar.
        ViewUtils.setHeight(getRootView().findViewById(R.id.view_placeholder), StatusbarUtils.getStatusBarHeight(getActivity()));
    }

    /**
     * Two title taps less than 500 ms apart post LearnTopEvent. Taps at 1000 and 1300 ms differ by
     * 300 and post the event; taps at 1000 and 1600 do not. A zero difference is ignored.
     * lastClickTime updates on every tap, so three taps 200 ms apart post twice.
     */
    private void bindClickListeners() {
        titleBarController.setTitleClickListener((v) -> {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClickTime < 500 && currentTimeMillis - lastClickTime > 0) {
                EventBus.getDefault().post(new LearnTopEvent());
            }
            lastClickTime = currentTimeMillis;
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        questionAnswerView.setOnClickListener(v -> {
            openMyQuestion();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        getRootView().findViewById(R.id.ll_search).setOnClickListener(v -> {
            openSearch();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Builds a join point whose this and target are the fragment and runs a chain: the EventTrace
     * report, then the SensorsTrace report, then the body that opens the learner's own page.
     */
    @EventTrace("app-study_mystudy")
    @SensorsTrace(value = "icon_click", paramsK = {"title", "type", "object_name"}, paramsV = {"学习", "我的学习", "我的学习"})
    private void openMyQuestion() {
        JoinPoint joinPoint = Factory.makeJP(openMyQuestionPoint, this, this);
        openMyQuestionWithEventTrace(this, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Navigates through the router to the learn/me route built by RouterConstants.
     */
    private static final void openMyQuestionBody(LearnHomeFragment fragment, JoinPoint joinPoint) {
        Router.forUrl(fragment.getContext(), RouterConstants.buildUri("learn/me")).navigate();
    }

    // 先上报 EventTrace 埋点，再进入神策埋点
    private static final Object openMyQuestionWithEventTrace(LearnHomeFragment fragment, JoinPoint joinPoint,
            EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // The annotations are found by reflection on the method named in the join point signature.
        // Any exception from the report is swallowed, so navigation still happens if tracing
        // fails. The null return stands for the void method.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {}
        }
        openMyQuestionAfterEventTrace(fragment, proceedingJoinPoint);
        return null;
    }

    /**
     * Passes the same join point on to the SensorsTrace stage, so both reports see the same method
     * and arguments.
     */
    private static final void openMyQuestionAfterEventTrace(LearnHomeFragment fragment, JoinPoint joinPoint) {
        openMyQuestionWithSensorsTrace(fragment, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 上报神策埋点后执行方法体
    private static final Object openMyQuestionWithSensorsTrace(LearnHomeFragment fragment, JoinPoint joinPoint,
            SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // Reads the SensorsTrace keys and values from the annotation on the reflected method. As
        // in the EventTrace stage, a failing report is ignored and the body always runs.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trace(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {}
        }
        openMyQuestionBody(fragment, proceedingJoinPoint);
        return null;
    }

    /**
     * The url goes into the join point arguments, so the trace helper receives it through
     * getArgs() alongside the "to" parameter annotation. The ad web view calls this when a link is
     * opened.
     */
    @EventTrace("app-study_wenda_ad")
    private void openLink(@EventTraceParam("to") String url) {
        JoinPoint joinPoint = Factory.makeJP(openLinkPoint, this, this, url);
        openLinkWithEventTrace(this, url, joinPoint, EventTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 仅用于埋点，方法体为空
    private static final void openLinkBody(LearnHomeFragment fragment, String url, JoinPoint joinPoint) {}

    /**
     * Only the EventTrace stage exists for links. Because the body is empty, calling openLink has
     * no effect beyond the report.
     */
    private static final Object openLinkWithEventTrace(LearnHomeFragment fragment, String url, JoinPoint joinPoint,
            EventTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.trace(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {}
        }
        openLinkBody(fragment, url, proceedingJoinPoint);
        return null;
    }

    /**
     * Search clicks go only through the SensorsTrace stage; there is no EventTrace annotation
     * here.
     */
    @SensorsTrace(value = "search_click", paramsK = {"module"}, paramsV = {"学习首页"})
    private void openSearch() {
        JoinPoint joinPoint = Factory.makeJP(openSearchPoint, this, this);
        openSearchWithSensorsTrace(this, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * From Lollipop on, the search box and its icon are passed as shared elements named
     * "ll_search" and "iv_search". The target screen needs views with matching transition names
     * for the animation to pair them. On older versions the bundle is null and navigation is
     * plain.
     */
    private static final void openSearchBody(LearnHomeFragment fragment, JoinPoint joinPoint) {
        Bundle options = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ? ActivityOptions.makeSceneTransitionAnimation(fragment.getActivity(),
                Pair.create((View) fragment.searchLayout, "ll_search"), Pair.create(fragment.searchLayout.findViewById(R.id.iv_search), "iv_search")).toBundle() : null;
        Router.forUrl(fragment.getContext(), RouterConstants.buildUri("learn/search")).setBundle(options).navigate();
    }

    private static final Object openSearchWithSensorsTrace(LearnHomeFragment fragment, JoinPoint joinPoint,
            SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // Same reporting pattern as the other click methods: report if annotated, ignore failures,
        // then open search.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.trace(helper, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {}
        }
        openSearchBody(fragment, proceedingJoinPoint);
        return null;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setPullRefreshEnabled(enabled);
    }

    /**
     * Column count follows tool count. Between 1 and 5 tools get one column each; 6 to 8 get 4
     * columns; 9 or more get 5. For example, 7 tools give 4 columns in two rows (4 + 3), and 12
     * tools give 5 columns in three rows. A null or empty list hides the grid and keeps the old
     * items.
     */
    @Override
    public void showTools(List<LearnHomeTool> tools) {
        final boolean hasTools = tools != null && !tools.isEmpty();
        toolRecyclerView.setVisibility(hasTools ? View.VISIBLE : View.GONE);
        if (!hasTools) return;
        int count;
        if (tools.size() > 5 || tools.size() <= 0) {
            if (tools.size() <= 8) {
                count = 4;
            } else {
                count = 5;
            }
        } else {
            count = tools.size();
        }

        // A new grid manager is set on every call so the span count always matches the latest
        // list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), count);
        layoutManager.setAutoMeasureEnabled(true);
        toolRecyclerView.setLayoutManager(layoutManager);
        toolAdapter.replaceItems(tools);
    }

    /**
     * presenter is assigned in initViews, so this must not be called before the view has been
     * initialised.
     */
    public void retryLoad() {
        presenter.refreshHome();
    }

    /**
     * Player presenters and the ad web view live until onDestroy, while the home presenter is
     * released in onDestroyView.
     */
    @Override
    public void onDestroy() {
        if (playStateViewPresenter != null) {
            playStateViewPresenter.onDestroy();
        }
        if (playPresenter != null) {
            playPresenter.onDestroy();
        }
        if (advWebView != null) {
            advWebView.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * The tab title is restored before the base class handles the change. The playback warning
     * event is posted after it, and only when the page becomes hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setTitleRes(R.string.tab_learn);
        }
        super.onHiddenChanged(hidden);
        if (hidden) {
            PlayPresenter.postWarningDialogEvent();
        }
    }

    /**
     * When the page is visible and the app is in the foreground, the network type is forwarded as
     * a warning-dialog event. Otherwise a toast appears only while the player is playing: type 0
     * shows warning_play_in_no_net, type 1 shows nothing, and any other type shows
     * warning_play_in_no_wifi_toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChanged(NetworkChangeEvent event) {
        int state = event.type;
        boolean isPlaying = playPresenter != null && playPresenter.getPlayerService() != null && playPresenter.getPlayerService().isPlaying();
        if (getUserVisibleHint() && isAppForeground()) {
            EventBus.getDefault().post(new ShowWarningDialogEvent(state));
        } else if (isPlaying) {
            switch (state) {
                case 0:
                    ToastUtils.toastMessage(getActivity(), R.string.warning_play_in_no_net);
                    break;
                case 1:
                    break;
                default:
                    ToastUtils.toastMessage(getActivity(), R.string.warning_play_in_no_wifi_toast);
                    break;
            }
        }
    }

    /**
     * Pull-to-refresh uses the same loadHome call as the first load started by load state 1.
     */
    @Override
    public void onRefresh() {
        presenter.loadHome();
    }

    /**
     * On each resume the question-entry visibility is re-read from the cached LearnConfig and the
     * tab data is reloaded for the current plan company. The cast requires the hosting activity to
     * be a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            PlayPresenter.postWarningDialogEvent();
            EventBus.getDefault().post(new CheckAchievementsEvent());
        }
        LearnConfig config = LearnConfig.getLearnConfig();
        if (config != null && questionAnswerView != null) {
            questionAnswerView.setVisibility(config.learn_entry_status ? View.VISIBLE : View.GONE);
        }
        if (presenter != null) {
            presenter.loadHomeTab(PlanManager.getPlanManager().getCompany().id);
        }
        if (getActivity() != null && isAdded()) {
            ((MainActivity) getActivity()).setTabPageVisible(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleRes(R.string.tab_learn);
    }

    /**
     * A null or empty tip falls back to the default search hint string.
     */
    @Override
    public void showTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            searchText.setHint(getActivity().getString(R.string.search_essence_and_question));
        } else {
            searchText.setHint(tip);
        }
    }

    @Override
    public void setRefreshTime(long timeMillis) {
        recyclerView.setRefreshTime(timeMillis);
    }

    /**
     * The base class is called first so getUserVisibleHint() already reflects the new value. This
     * can run before the view exists, which is why advWebView is null-checked before the web view
     * is told it is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            PlayPresenter.postWarningDialogEvent();
            EventBus.getDefault().post(new CheckAchievementsEvent());
        }
        if (isVisibleToUser && advWebView != null) {
            advWebView.callJsOnShow();
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        recyclerView.setNoMore(hasMore);
    }

    @Override
    public void appendItems(List<LearnRes> resList) {
        adapter.addAll(resList);
    }

    @Override
    public void setEmptyVisible(boolean show) {
        recyclerView.setLoadingMoreEnabled(show);
    }

    /**
     * Returns the adapter's current items, the same list that setItems replaces and appendItems
     * extends.
     */
    @Override
    public List<LearnRes> getItems() {
        return adapter.getItems();
    }

    /**
     * Null until setupLoadController has run during initViews.
     */
    @Override
    public DefaultLoadController getLoadController() {
        return loadController;
    }

    /**
     * avatarView is null before initViews. A non-null info with a logged-in account loads the
     * account picture, using an empty string when none is set. Otherwise a null url is loaded,
     * which leaves the default face drawable as the fallback.
     */
    @Override
    public void showAchievement(AchievementInfo info) {
        if (avatarView == null) {
            return;
        }

        if (info != null && AccountManager.getInstance().isLoggedIn()) {
            Account account = AccountManager.getInstance().getAccount();
            String pic = !TextUtils.isEmpty(account.mePic) ? account.mePic : "";
            avatarView.loadUrl(pic, R.drawable.icon_face_default);
        } else {
            avatarView.loadUrl(null, R.drawable.icon_face_default);
        }
    }

    @Override
    public void showAdv(BaseAdvData data) {
        if (advWebView != null) {
            advWebView.setAdvData(data);
        }
    }

    /**
     * Opens a web dialog with the given title, tagged with fixed page and module labels.
     */
    @Override
    public void showTitle(String title) {
        WebDialog.launch(getContext(), title, "学习", "问卷调查");
    }

    /**
     * Applies the same learn_entry_status rule to the question entry that onResume uses.
     */
    @Override
    public void setLearnConfig(LearnConfig config) {
        if (config != null && questionAnswerView != null) {
            questionAnswerView.setVisibility(config.learn_entry_status ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        recyclerView.setShowFooterWhenNoMore(isRefreshing);
    }

    /**
     * Each static part records the method kind, modifier 2 (private in
     * java.lang.reflect.Modifier), name, declaring class, parameter types and names, and return
     * type. It runs from the static block, so the parts exist before any instance can build a join
     * point.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LearnHomeFragment.java", LearnHomeFragment.class);
        openSearchPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "openSearch", "com.alveza.sixapp.ui.fragment.LearnHomeFragment", "", "", "", "void"), 215);
        openMyQuestionPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "openMyQuestion", "com.alveza.sixapp.ui.fragment.LearnHomeFragment", "", "", "", "void"), 454);
        openLinkPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "openLink", "com.alveza.sixapp.ui.fragment.LearnHomeFragment", "java.lang.String", "url", "", "void"), 529);
    }

    static {
        initJoinPoints();
    }

    /**
     * Replaces the whole list, unlike appendItems, which adds the new page after the existing
     * rows.
     */
    @Override
    public void setItems(List<LearnRes> resList) {
        adapter.replaceItems(resList);
    }

    /**
     * A top skin applies only when the user is authenticated, skins and their home section exist,
     * and the top background is cached. Without it the background URL is null and the default
     * message icon is used. The play-state style becomes 2 for white icons, 1 for black, and 3
     * otherwise.
     */
    private void applySkin() {
        AppSkinsDTO appSkins = GlobalVariable.appSkins;
        boolean authenticated = GlobalVariable.isAuthenticated;
        boolean isTopSkinCached = authenticated && appSkins != null && appSkins.home != null && appSkins.isTopBgCached();
        boolean isTopWhite = isTopSkinCached && appSkins.isTopIconWhite();
        boolean isTopBlack = isTopSkinCached && appSkins.isTopIconBlack();
        titleBarBg.loadUrl(isTopSkinCached ? appSkins.home.top_pic : null);
        leftButton.setImageResource(isTopWhite ? R.drawable.nav_icon_message_white : R.drawable.nav_icon_message);
        if (playStateViewPresenter != null) {
            playStateViewPresenter.setStyle(isTopWhite ? 2 : (isTopBlack ? 1 : 3));
        }

    }
}
