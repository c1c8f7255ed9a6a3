/*
 * Shows a column's detail screen: a header with the column's info and a subscribe action, and a
 * paged list of its courses below it. loadData reads the column id, title and auto-play flag from
 * the host activity's intent, then builds the views and listeners. onLoadStart and onRefresh fetch
 * the column detail in the background, and course page 1 is requested only when the header already
 * holds a detail; load-more asks for the next page. Subscribe toggling calls the store and, on
 * success, updates the header and posts EventBus events, while scrolling cross-fades a white
 * title-bar set of views against the header's overlay set.
 */
package com.alveza.sixapp.learn.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.aspects.EventTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LecturerCourseListAdapter;
import com.alveza.sixapp.learn.bean.Course;
import com.alveza.sixapp.learn.bean.LearnColumnDetail;
import com.alveza.sixapp.learn.bean.dto.CourseListDTO;
import com.alveza.sixapp.learn.event.SubscribeChangeEvent;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.player.PlayerStateEvent;
import com.alveza.sixapp.learn.presenter.PlayStateViewPresenter;
import com.alveza.sixapp.learn.view.ColumnDetailHeadView;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.StatusbarUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener, list loading listener and header action listener, so all user
 * actions on this screen land in the methods below.
 */
public class ColumnDetailFragment extends NetControlFragment implements View.OnClickListener, XRecyclerView.LoadingListener, ColumnDetailHeadView.onActionClickListener {
    private Activity activity;
    private View leftWhiteButton;
    private View imgShadeView;
    private View titleBarWhiteView;
    private View imgMaskView;
    private View placeholderView;
    private XRecyclerView recyclerView;
    private FrescoImageView whitePlayStatusImage;
    private FrescoImageView blackPlayStatusImage;
    private TextView titleView;
    private PlayStateViewPresenter whitePlayStatePresenter;
    private PlayStateViewPresenter blackPlayStatePresenter;
    private LecturerCourseListAdapter courseListAdapter;
    private ColumnDetailHeadView headView;
    /**
     * Page number last returned by the server, not the one requested; onLoadMore asks for this
     * plus one.
     */
    private int currentPage;
    /**
     * Set only when a non-null detail arrives; the subscribe, anchor and adapter callbacks read it
     * and do nothing or return null while it is still null.
     */
    private LearnColumnDetail columnDetail;
    private String columnId;
    private String columnTitle;
    /**
     * True only when the "auto_play" extra equals "1"; when set, each loaded page refreshes the
     * adapter's play list.
     */
    private boolean autoPlay;
    /**
     * Running sum of vertical scroll deltas that drives the title-bar fade; it is not read back
     * from the layout manager, so it is reset explicitly when the list settles at the top.
     */
    private int scrollOffset;

    /**
     * Pixels of scroll over which the fade runs; for example an offset of 250 gives alpha 250 /
     * 500 = 0.5.
     */
    private int scrollThreshold = 500;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_column_detail_layout;
    }

    /**
     * Returns null when there is no column id, so callers must check for null before chaining;
     * otherwise the store call runs off the main thread and the result is applied on the UI
     * thread.
     */
    private Task loadColumnDetail() {
        if (StringUtils.isNotEmpty(columnId)) {
            Callable<LearnColumnDetail> callable = new Callable<LearnColumnDetail>() {
                @Override
                public LearnColumnDetail call() throws Exception {
                    return ServiceManager.of(LearnStore.class).getColumnDetail(columnId);
                }
            };
            return Task.callInBackground(callable).continueWith(new Continuation<LearnColumnDetail, Void>() {
                @Override
                public Void then(Task<LearnColumnDetail> task) throws Exception {
                    // The view may already be torn down when the background call finishes;
                    // touching views then would fail, so the result is dropped.
                    if (getRootView() == null) {
                        return null;
                    }
                    // On failure the header is given null, which clears whatever it showed.
                    if (task.isFaulted()) {
                        headView.setData(null);
                    }
                    if (task.isCompleted()) {
                        LearnColumnDetail columnDetail = task.getResult();
                        if (columnDetail != null) {
                            ColumnDetailFragment.this.columnDetail = columnDetail;
                            // A blank title shows as an empty string rather than leaving the
                            // previous text.
                            titleView.setText(StringUtils.isNotEmpty(ColumnDetailFragment.this.columnDetail.title) ? ColumnDetailFragment.this.columnDetail.title : "");
                            headView.setData(ColumnDetailFragment.this.columnDetail);
                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        return null;
    }

    /**
     * Each extra is read only if present, so absent extras leave the fields at their defaults
     * (null ids, autoPlay false); any "auto_play" value other than "1" means false.
     */
    private void readIntentExtras() {
        if (activity.getIntent().hasExtra("id")) {
            columnId = activity.getIntent().getStringExtra("id");
        }

        if (activity.getIntent().hasExtra("title")) {
            columnTitle = activity.getIntent().getStringExtra("title");
        }

        if (activity.getIntent().hasExtra("auto_play")) {
            String autoPlayStr = activity.getIntent().getStringExtra("auto_play");
            autoPlay = StringUtils.isNotEmpty(autoPlayStr) && autoPlayStr.equals("1");
        }
    }

    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        getRootView().findViewById(R.id.btn_left).setOnClickListener(this);
        leftWhiteButton.setOnClickListener(this);
        // Adds the listener that tracks scroll distance and fades the two title-bar view sets.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // reset the offset once the first item sits exactly at the top
                LinearLayoutManager layoutManager = (LinearLayoutManager) ColumnDetailFragment.this.recyclerView.getLayoutManager();
                // When scrolling stops with the item at adapter position 1 flush with the top, the
                // summed offset is forced back to 0, so the next scroll starts the fade from its
                // fully transparent state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findViewByPosition(1) != null && layoutManager.findViewByPosition(1).getTop() == 0) {
                    scrollOffset = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy scrolls down the list, so the offset grows as content moves up.
                scrollOffset += dy;
                // At or above the top, the white title bar, shade and black play icon are hidden
                // and the white back button, mask and white play icon are fully shown.
                if (scrollOffset <= 0) {
                    titleBarWhiteView.setAlpha(0);
                    placeholderView.setAlpha(0);
                    imgShadeView.setAlpha(0);
                    getRootView().findViewById(R.id.iv_play_status_black).setAlpha(0);
                    leftWhiteButton.setAlpha(1);
                    imgMaskView.setAlpha(1);
                    getRootView().findViewById(R.id.iv_play_status_white).setAlpha(1);
                } else if (scrollOffset > 0 && scrollOffset < scrollThreshold) {
                    // The two sets move in opposite directions; with an offset of 125 the white
                    // bar, shade and black icon get 0.25 and the white button, mask and white icon
                    // get 0.75.
                    float alpha = (float) scrollOffset / scrollThreshold;
                    titleBarWhiteView.setAlpha(alpha);
                    placeholderView.setAlpha(alpha);
                    imgShadeView.setAlpha(alpha);
                    getRootView().findViewById(R.id.iv_play_status_black).setAlpha(alpha);
                    leftWhiteButton.setAlpha(1 - alpha);
                    imgMaskView.setAlpha(1 - alpha);
                    getRootView().findViewById(R.id.iv_play_status_white).setAlpha(1 - alpha);
                } else {
                    titleBarWhiteView.setAlpha(1);
                    placeholderView.setAlpha(1);
                    imgShadeView.setAlpha(1);
                    getRootView().findViewById(R.id.iv_play_status_black).setAlpha(1);
                    leftWhiteButton.setAlpha(0);
                    imgMaskView.setAlpha(0);
                    getRootView().findViewById(R.id.iv_play_status_white).setAlpha(0);
                }
            }
        });
    }

    /**
     * Must run after readIntentExtras, since the screen-view event below reads columnId and
     * columnTitle.
     */
    private void initViews() {
        titleBarWhiteView = getRootView().findViewById(R.id.title_bar_white);
        imgShadeView = getRootView().findViewById(R.id.img_shade);
        placeholderView = getRootView().findViewById(R.id.view_placeholder);
        leftWhiteButton = getRootView().findViewById(R.id.btn_left_white);
        imgMaskView = getRootView().findViewById(R.id.img_mask);
        titleView = (TextView) getRootView().findViewById(R.id.tv_title_bar_title);

        whitePlayStatusImage = (FrescoImageView) getRootView().findViewById(R.id.iv_play_status_white);
        blackPlayStatusImage = (FrescoImageView) getRootView().findViewById(R.id.iv_play_status_black);

        // One presenter per play-status icon, the black one for the solid title bar and the white
        // one for the overlay; both are created here and destroyed in onDestroyView.
        blackPlayStatePresenter = new PlayStateViewPresenter(blackPlayStatusImage, 3);
        blackPlayStatePresenter.onCreate();
        whitePlayStatePresenter = new PlayStateViewPresenter(whitePlayStatusImage, 2);
        whitePlayStatePresenter.onCreate();

        blackPlayStatePresenter.setTitle("\u680f\u76ee\u8be6\u60c5");
        whitePlayStatePresenter.setTitle("\u680f\u76ee\u8be6\u60c5");

        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Load-more stays off until loadCourseList receives a full page.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setShowFooterWhenNoMore(true);

        // The adapter is given the column's title on demand, or null before the detail has loaded.
        courseListAdapter = new LecturerCourseListAdapter(activity, 1) {
            @Override
            public String initJoinPoints() {
                return columnDetail != null ? columnDetail.title : null;
            }
        };
        recyclerView.setAdapter(courseListAdapter);
        recyclerView.setShowFooterWhenNoMore(true);
        headView = new ColumnDetailHeadView(activity, this);
        recyclerView.addHeaderView(headView);
        LearnEmptyView emptyView = new LearnEmptyView(activity);
        emptyView.setEmptyContent(getString(R.string.column_course_empty));
        recyclerView.setEmptyView(emptyView);
        // A zero-height empty view takes no space while data loads; loadCourseList enlarges it
        // only when the first page comes back empty.
        recyclerView.setEmptyViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_0));
        // On KitKat and later the placeholder is sized to the status bar height so the title bar
        // content sits below it.
        if (AndroidUtils.hasKitKat()) {
            ViewUtils.setHeight(placeholderView, StatusbarUtils.getStatusBarHeight((Context) activity));
        }
        // If the adapter is already attached, the method stops here, so attaching and the
        // screen-view analytics event happen once per attachment.
        if (courseListAdapter.isAttached()) {
            return;
        }

        //Sensors fire
        courseListAdapter.attach(getActivity());
        SensorAnalyUtils.analySensorScreenView("\u680f\u76ee\u8be6\u60c5", null, columnId, columnTitle, null);
    }

    private void refreshData() {
        // A null task means there is no column id and nothing to load.
        Task task = loadColumnDetail();
        if (task == null) {
            return;
        }
        task.continueWith(new Continuation() {
            @Override
            public Object then(Task task) throws Exception {
                // Without a detail in the header, LoadHelper reports the detail task's outcome
                // with the list treated as empty; once a detail is there, the first course page is
                // fetched.
                if (headView.getLearnColumnDetail() == null) {
                    LoadHelper.handleTask(task, getLoadController(), true);
                } else {
                    loadCourseList(1);
                }
                return null;
            }
        });
    }

    @Override
    protected void loadData() {
        // The activity is cached first because readIntentExtras and initViews both use it, and
        // views must exist before bindListeners attaches to them.
        activity = getActivity();
        readIntentExtras();
        initViews();
        bindListeners();

    }

    @Override
    protected void onLoadStart() {
        refreshData();
    }

    @Override
    public void onSubscribeClick() {
        // Signed-out users are routed away instead of subscribing; signed-in users toggle based on
        // the column's current subscription flag.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Router.openDefault(activity);
        } else {
            if (columnDetail != null) {
                updateSubscription(columnDetail.id, columnDetail.isSubscription());
            }
        }
    }

    @Override
    public void onAnchorClick() {
        if (columnDetail != null && columnDetail.lecturerId != null) {
            // The lecturer object from the first course is passed along when the list has one;
            // otherwise only the lecturer id is sent.
            Router.forUrl(activity, RouterConstants.buildUri("learn/lecturer")).withString("id", columnDetail.lecturerId).withSerializable("lecturer", courseListAdapter != null && !courseListAdapter.isEmpty2() && courseListAdapter.getItem(0) != null ? courseListAdapter.getItem(0).lecture : null).navigate();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Both the dark and the white back buttons close the host activity.
        if (i == R.id.btn_left || i == R.id.btn_left_white) {
            activity.finish();
        }
        // The click is reported to Sensors analytics after handling, for every view routed here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        // Presenters and the adapter are released before the superclass tears the view down,
        // matching their setup in initViews.
        if (blackPlayStatePresenter != null) {
            blackPlayStatePresenter.onDestroy();
        }
        if (whitePlayStatePresenter != null) {
            whitePlayStatePresenter.onDestroy();
        }
        if (courseListAdapter != null) {
            courseListAdapter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the column detail and, through refreshData, page 1 of the
        // courses.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a 200 ms delay the sticky player state is read; if a course is playing or paused,
        // a page-view event is sent with state 0 mapped to "1" and any other state to "2".
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerStateEvent event = EventBus.getDefault().getStickyEvent(PlayerStateEvent.class);
                if (event != null && event.course != null) {
                    onShow(columnId, event.course.id, event.state == 0 ? "1" : "2");
                }
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // Pages after the first come from the page number last returned, not from a local count.
        loadCourseList(currentPage + 1);
    }

    private void updateSubscription(final String columnId, final boolean isSubscription) {
        // A subscribed column is unsubscribed and an unsubscribed one is subscribed.
        if (isSubscription) {
            cancelSubscription(columnId);
        } else {
            doSubscription(columnId);
        }
    }

    /**
     * Static join-point description for onShow, built once in the static initializer below.
     */
    private static JoinPoint.StaticPart onShowStaticPart = null;

    @EventTrace(value = {"app-study_column_detail_pv"})
    private void onShow(@EventTraceParam("id") String columnId, @EventTraceParam("position") String id, @EventTraceParam("type") String type) {
        JoinPoint joinPoint = Factory.makeJP(onShowStaticPart, this, this, new Object[]{columnId, id, type});
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        EventTraceHelper aspect = EventTraceHelper.getInstance();
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(EventTrace.class)) {
            try {
                EventTraceHelper.dispatch(aspect, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        onShowTrace(this, columnId, id, type, proceedingJoinPoint);
    }

    static {
        initStaticPart();
    }

    private static final void onShowTrace(ColumnDetailFragment fragment, String columnId, String id, String type, JoinPoint joinPoint) {
    }

    private static void initStaticPart() {
        Factory factory = new Factory("ColumnDetailFragment.java", ColumnDetailFragment.class);
        // Describes onShow's signature, parameter types and names for the join point that onShow
        // builds on each call.
        onShowStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onShow", "com.alveza.sixapp.learn.fragment.ColumnDetailFragment", "java.lang.String:java.lang.String:java.lang.String", "columnId:courseId:type", "", "void"), 238);
    }

    private void cancelSubscription(final String columnId) {
        // Requires a loaded detail with an id; the request itself uses the columnId argument.
        if (columnDetail == null || StringUtils.isEmpty(columnDetail.id)) {
            return;
        }
        Callable<Integer> callable = new Callable<Integer>() {
            public Integer call() throws Exception {
                return ServiceManager.of(LearnStore.class).cancelColumnSubscription(columnId);
            }
        };
        Task.callInBackground(callable).continueWith(new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) throws Exception {
                // A failed call shows the cancel-failure toast and leaves the subscription flag
                // unchanged.
                if (task.isFaulted()) {
                    ToastUtils.toastMessage(activity, getString(R.string.column_subscribe_cancel_fail));
                }

                if (!task.isFaulted()) {
                    // Only a result of 1 counts as success; any other value, including null, shows
                    // the failure toast.
                    if (Integer.valueOf(1).equals(task.getResult())) {
                        // The local flag is updated before the header redraws, and the two
                        // EventBus events let other screens react to the change.
                        columnDetail.isSubscription = 0;
                        headView.setSubscribeData(columnDetail);
                        EventBus.getDefault().post(new ViewDealEvent(1, "ColumnDetailActivity"));
                        EventBus.getDefault().post(new SubscribeChangeEvent());
                        ToastUtil.show(activity, getString(R.string.column_subscribe_cancel_succ));
                    } else {
                        ToastUtils.toastMessage(activity, getString(R.string.column_subscribe_cancel_fail));
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void doSubscription(final String columnId) {
        // Same guard as cancelSubscription: nothing is sent until a detail with an id has loaded.
        if (columnDetail == null || StringUtils.isEmpty(columnDetail.id)) {
            return;
        }
        Callable<Integer> callable = new Callable<Integer>() {
            public Integer call() throws Exception {
                return ServiceManager.of(LearnStore.class).doColumnSubscription(columnId);
            }
        };
        Task.callInBackground(callable).continueWith(new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) throws Exception {
                if (task.isFaulted()) {
                    ToastUtils.toastMessage(activity, getString(R.string.column_subscribe_fail));
                }

                if (!task.isFaulted()) {
                    // Mirrors cancelSubscription: only a result of 1 counts as success, which sets
                    // the flag to 1, refreshes the header and posts the same two events.
                    if (Integer.valueOf(1).equals(task.getResult())) {
                        columnDetail.isSubscription = 1;
                        headView.setSubscribeData(columnDetail);

                        EventBus.getDefault().post(new ViewDealEvent(1, "ColumnDetailActivity"));
                        EventBus.getDefault().post(new SubscribeChangeEvent());
                        ToastUtil.show(activity, getString(R.string.column_subscribe_succ));
                    } else {
                        ToastUtils.toastMessage(activity, getString(R.string.column_subscribe_fail));
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Requests a fixed page size of 20; the hasMore check below depends on that size.
     */
    private void loadCourseList(final int page) {
        if (StringUtils.isEmpty(columnId)) {
            return;
        }
        Callable<CourseListDTO> callable = new Callable<CourseListDTO>() {
            @Override
            public CourseListDTO call() throws Exception {
                return ServiceManager.of(LearnStore.class).getColumnCourseList(columnId, page, 20);
            }
        };
        Task.callInBackground(callable).continueWith(new Continuation<CourseListDTO, Void>() {
            @Override
            public Void then(Task<CourseListDTO> task) throws Exception {
                // Results arriving after the view is gone are dropped before any view is touched.
                if (getRootView() == null) {
                    return null;
                }
                // Both spinners are stopped because this method serves both pull-to-refresh and
                // load-more.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (!task.isFaulted()) {
                    boolean hasMore;
                    CourseListDTO courseListDTO = task.getResult();
                    if (courseListDTO != null && courseListDTO.courses != null && !courseListDTO.courses.isEmpty()) {
                        recyclerView.setEmptyViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_0));
                        courseListAdapter.notifyDataSetChanged();
                        // The page is taken from the response, so a server that answers with
                        // another page number moves the paging cursor with it.
                        currentPage = courseListDTO.page;
                        List<Course> courseList = courseListDTO.courses;
                        // Page 1 replaces the list and stamps the refresh time; later pages are
                        // appended.
                        if (courseListDTO.page == 1) {
                            courseListAdapter.setData(courseList);
                            recyclerView.setRefreshTime(System.currentTimeMillis());
                        } else {
                            courseListAdapter.addData(courseList);
                        }
                        // With auto-play on, the adapter's whole current list, not just this page,
                        // becomes the play list.
                        if (autoPlay == true) {
                            courseListAdapter.updatePlayList(courseListAdapter.getData());
                        }
                    } else if (page == 1) {
                        recyclerView.setEmptyViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_250));
                        courseListAdapter.notifyDataSetChanged();
                    }

                    // More pages are assumed only when exactly 20 courses came back; a page of 20
                    // keeps load-more on, while a page of 13 or none turns it off and shows the
                    // no-more footer.
                    if (courseListDTO != null && courseListDTO.courses != null && !courseListDTO.courses.isEmpty() && courseListDTO.courses.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore);
                }
                // Runs for both success and failure, passing whether the adapter is still empty so
                // the load controller can choose what to show.
                LoadHelper.handleTask(task, getLoadController(), courseListAdapter.isEmpty2());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

}
