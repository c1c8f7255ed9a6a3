/*
 * Shows a pull-to-refresh feed of hot moments followed by the newest moments, and rebuilds it once
 * both loads have finished. onRefresh resets the cursor, seeds both lists from the cache and sends
 * two requests. The HomeMomentsHotEvent and HomeMomentsEvent handlers each replace their list and
 * count down pendingLoads, and the last one to finish builds the adapter items off the UI thread.
 * Pull-up paging appends newest moments, using the last row's createTime as the cursor. When the
 * page comes back into view after more than a minute, a one-item request checks for a newer head
 * and, if one is found, slides in a tip that scrolls up and refreshes when tapped.
 */
package com.alveza.sixapp.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.ToastUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.HomeController;
import com.alveza.sixapp.controller.event.HomeMomentsEvent;
import com.alveza.sixapp.controller.event.HomeMomentsHotEvent;
import com.alveza.sixapp.controller.event.LocalEvent.HomeMomentTopEvent;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.data.net.dto.HomeMomentDTO;
import com.alveza.sixapp.entity.HomeMoment;
import com.alveza.sixapp.entity.Item.HomeMomentItem;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.ui.adapter.HomeMomentAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.PinnedSectionListView.PinnedSectionListView;
import com.alveza.sixapp.ui.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's listener for like and remark taps and as the list's refresh and load-more
 * listener; list refresh, paging and the freshness check all share the fields below.
 */
public class HomeSecondFragment extends NetControlFragment implements HomeMomentAdapter.onActionClickListener, XListView.IXListViewListener {
    private HomeMomentAdapter adapter;
    private PinnedSectionListView listView;
    /**
     * Replaced, never appended, by cache reads and hot results; refreshMomentList treats a null
     * value as empty.
     */
    private List<HomeMoment> hotMoments = new ArrayList<>();
    /**
     * Holds every newest moment shown so far: a first-page result replaces it and later pages
     * extend it, and its head id is what the freshness check compares against.
     */
    private List<HomeMoment> newMoments = new ArrayList<>();
    /**
     * True while a one-item freshness request is outstanding; a state-1 HomeMomentsEvent that
     * arrives while it is set is used only for comparison and returns before touching the lists or
     * pendingLoads.
     */
    private boolean checkingNewMoments = false;

    /**
     * Set when the list is rebuilt or a newer head is found; refreshIfStale measures the
     * one-minute staleness window from it.
     */
    private long lastRefreshTime;
    private LinearLayout newLayout;
    /**
     * Stays false until the first onResume, so visibility changes before then do not trigger the
     * freshness check.
     */
    boolean resumed;
    /**
     * 0 means the first page; otherwise it is the createTime of the last shown row, and the
     * HomeMomentsEvent handler uses it to decide whether results replace or append.
     */
    private long cursorTime;

    /**
     * Counts outstanding first-page loads; onRefresh sets it to 2 and each event handler
     * decrements it, so the list is rebuilt only after both the hot and the newest replies are in.
     */
    private int pendingLoads;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_moment_layout;
    }

    @Override
    protected void initView() {
        initListView();
        super.initView();
    }


    private void initListView() {
        listView = (PinnedSectionListView) getRootView().findViewById(R.id.listview);
        // Paging stays off until a full first page arrives; the HomeMomentsEvent handler turns it
        // on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.init();
        listView.setShadowVisible(false);
        adapter = new HomeMomentAdapter(getActivity());
        adapter.setOnActionClickListener(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        newLayout = (LinearLayout) getRootView().findViewById(R.id.ll_new);
        newLayout.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_new:
                // Jumps to the top first so the refresh header is visible while autoRefresh runs,
                // then hides the tip.
                listView.setSelection(0);
                listView.autoRefresh();
                hideNewMomentTip();
                break;
        }
    }

    @Override
    protected void loadData() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor marks the coming newest-moments reply as a first page, and both
        // pending loads must finish before refreshMomentList runs.
        cursorTime = 0;
        pendingLoads = 2;
        loadHotMoments();
        loadNewMoments();
    }

    @Override
    public void onLoadMore() {
        // The last adapter row must be a HomeMomentItem or the cast fails; because cursorTime is
        // now non-zero, the HomeMomentsEvent handler appends the reply instead of replacing the
        // list.
        cursorTime = ((HomeMomentItem) adapter.getLastItem()).homeMoment.createTime;
        HomeController.getHomeMoments(20, cursorTime);
    }

    private void loadHotMoments() {
        //fragment内存cache 采用数据库缓存
        hotMoments = HomeMomentDTO.getHomeMomentHotByCache();
        HomeController.getHomeMomentsHot();
    }

    private void loadNewMoments() {
        newMoments = HomeMomentDTO.getHomeMomentNewByCache();
        HomeController.getHomeMoments(20, cursorTime);
    }

    @Override
    public void onEventMainThread(LoginSuccessEvent event) {
        onRefresh();
    }

    public void onEventMainThread(HomeMomentTopEvent event) {
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    public void onEventMainThread(HomeMomentsHotEvent event) {
        switch (event.state) {
            case 1:
                // Only a non-null payload replaces the list and is written to the cache; otherwise
                // the cached list stays. onLoadTaskDone runs for every state, so the countdown
                // always advances.
                if (event.data != null && event.data.data != null) {
                    hotMoments = event.data.data;
                    DatabaseManager.getInstance().getCacheStore().put(event.data, "home_moment_hot_cache");
                }
                break;
        }
        onLoadTaskDone();
    }

    public void onEventMainThread(HomeMomentsEvent event) {
        showContent();
        switch (event.state) {
            case 1:
                if (event.data != null && event.data.data != null) {
                    // A different id at the head means newer moments exist. Example: cached head A
                    // and reply head B show the tip; reply head A, or an empty newMoments, shows
                    // nothing.
                    if (checkingNewMoments) {
                        if (event.data.data.size() > 0 && !newMoments.isEmpty() && !event.data.data.get(0).id.equals(newMoments.get(0).id)) {
                            lastRefreshTime = System.currentTimeMillis();
                            showNewMomentTip();
                        }
                        checkingNewMoments = false;
                        return;
                    }

                    // A first page replaces the list and refreshes the cache, while later pages go
                    // straight into the adapter as well, since no rebuild follows them.
                    if (cursorTime == 0) {
                        newMoments = event.data.data;
                        DatabaseManager.getInstance().getCacheStore().put(event.data, "home_moment_new_cache");
                    } else {
                        newMoments.addAll(event.data.data);
                        adapter.addItems(HomeMomentItem.createMomentItems(event.data.data, cursorTime));
                    }
                    //有数据
                    listView.setPullLoadEnable(event.data.data.size() == 20);

                    listView.setNoMoreData(event.data.data.size() != 20, getString(R.string.moment_load_all_finish));
                }
                break;
            case 3:
                checkingNewMoments = false;
                //第一页加载失败
                if (cursorTime == 0 && newMoments != null) {
                    //展示缓存数据
                    listView.setPullLoadEnable(newMoments.size() == 20);
                    listView.setNoMoreData(newMoments.size() != 20, getString(R.string.moment_load_all_finish));
                } else {
                    ToastUtils.toastMessage(getActivity(), R.string.load_fail);
                }
        }
        //延时500ms 晚点停止正务刷新
        TaskExecutor.scheduleTaskOnUiThread(500, new Runnable() {
            @Override
            public void run() {
                listView.stopRefresh();
            }
        });
        onLoadTaskDone();
    }

    //双开接口完成 刷列表
    private void onLoadTaskDone() {
        pendingLoads--;
        // Only the decrement that reaches exactly zero rebuilds the list.
        if (pendingLoads == 0) {
            refreshMomentList();
        }
    }

    private void refreshMomentList() {
        // A null list counts as empty. The error view shows when neither list has any item.
        if ((hotMoments == null || hotMoments.isEmpty()) && (newMoments == null || newMoments.isEmpty())) {
            showErrorView();
            listView.stopLoadMore();
        } else {
            // Snapshots both lists and the cursor so the background builder is not affected when
            // the event handlers reassign or append to the fields on the UI thread.
            final List<HomeMoment> hot = hotMoments == null ? new ArrayList<HomeMoment>() : new ArrayList<HomeMoment>(hotMoments);
            final List<HomeMoment> news = newMoments == null ? new ArrayList<HomeMoment>() : new ArrayList<HomeMoment>(newMoments);
            final long cursor = cursorTime;
            TaskExecutor.executeTask(new Runnable() {
                @Override
                public void run() {
                    // Hot items come first, then the newest moments; the items are built off the
                    // UI thread and handed to the adapter back on it.
                    final List items = new ArrayList<>();
                    items.addAll(HomeMomentItem.createHotMomentItems(hot));
                    items.addAll(HomeMomentItem.createMomentItems(news, cursor));
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(items);
                            listView.stopLoadMore();
                            listView.setRefreshTime(System.currentTimeMillis());
                            // A rebuild counts as a refresh and restarts the one-minute staleness
                            // window.
                            lastRefreshTime = System.currentTimeMillis();
                            if (!adapter.isEmpty()) {
                                showContent();
                            }
                            listView.setAutoPullLoad(true);
                        }
                    });

                }
            });
        }

    }

    @Override
    public void onLikeClicked(HomeMomentItem moment) {
        // Logged-out users are sent to login with a toast and no request is made; otherwise the
        // current isLike state picks like or unlike.
        if (!AccountManager.getInstance().isLogin()) {
            Router.toLogin(getActivity());
            ToastUtils.toastMessage(getActivity(), "先登录后再点赞吧");
            return;
        }
        if (moment.homeMoment.isLike) {
            HomeController.unLikeMoment(moment.homeMoment);
        } else {
            HomeController.likeMoment(moment.homeMoment);
        }
    }

    @Override
    public void onRemarkClicked(HomeMomentItem moment) {
        Router.with(getActivity(), moment.homeMoment.linkUrl).go();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && resumed) {
            refreshIfStale();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only records the flag; later resumes check freshness only when this
        // page is the visible one.
        if (!resumed) {
            resumed = true;
        } else {
            if (!getUserVisibleHint())
                return;
            refreshIfStale();
        }
    }


    // 超过一分钟未刷新时，拉取最新一条检查是否有新动态
    private void refreshIfStale() {
        // Skipped when nothing is shown yet. Example: a last refresh 61,000 ms ago exceeds 60,000,
        // so one newest moment is requested from cursor 0 and compared in the HomeMomentsEvent
        // handler.
        if (!adapter.isEmpty() && listView != null) {
            if (System.currentTimeMillis() - lastRefreshTime > 1 * 60 * 1000) {
                checkingNewMoments = true;
                HomeController.getHomeMoments(1, 0);
            }
        }
    }

    private void showNewMomentTip() {
        newLayout.setVisibility(View.VISIBLE);
        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new DecelerateInterpolator());
        // Fades in while sliding down from its own height above; getHeight is 0 before layout, in
        // which case only the fade is visible.
        as.playTogether(ObjectAnimator.ofFloat(newLayout, "alpha", 0, 1),
                ObjectAnimator.ofFloat(newLayout, "translationY", -newLayout.getHeight(), 0));
        as.setDuration(500);
        as.start();

        // Hides the tip after 10 seconds, unless a tap has already hidden it.
        TaskExecutor.scheduleTaskOnUiThread(10000, new Runnable() {
            @Override
            public void run() {
                if (newLayout.getVisibility() == View.VISIBLE) {
                    hideNewMomentTip();
                }
            }
        });
    }

    private void hideNewMomentTip() {
        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new DecelerateInterpolator());
        as.playTogether(ObjectAnimator.ofFloat(newLayout, "alpha", 1, 0),
                ObjectAnimator.ofFloat(newLayout, "translationY", 0, -newLayout.getHeight()));
        as.setDuration(500);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is set to GONE only when the fade-out ends, so it still takes taps
                // until then.
                newLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        as.start();
    }
}
