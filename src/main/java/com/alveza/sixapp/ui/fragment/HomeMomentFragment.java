/*
 * Shows a two-part moments feed, a hot section above a section of newest moments, in a
 * pinned-section pull-to-refresh list, and shows a banner when newer moments appear. A refresh
 * seeds both lists from cache, requests both from HomeController, and uses the pendingLoads
 * counter so the list is rebuilt only after both replies arrive. Later pages are appended straight
 * to the adapter through a createTime cursor. After a resume or on becoming visible, a one-item
 * probe checks whether the newest moment has changed and, if so, slides the banner in.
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
import com.alveza.sixapp.util.Task.TaskExecutor;
import com.alveza.sixapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMomentFragment extends NetControlFragment
        implements HomeMomentAdapter.onActionClickListener, XListView.IXListViewListener {

    PinnedSectionListView listView;
    HomeMomentAdapter adapter;
    LinearLayout newMomentTip;
    /**
     * Stays false until the first onResume, so the initial resume does not start a staleness
     * probe; the first load comes from onLazyLoad.
     */
    boolean resumed;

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
        listView = (PinnedSectionListView) getContentView().findViewById(R.id.listview);
        // Paging stays off until a page of exactly 20 arrives, since a shorter page means nothing
        // older is left.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.initRefreshHeader();
        listView.setShadowVisible(false);
        adapter = new HomeMomentAdapter(getActivity());
        adapter.setOnActionClickListener(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        newMomentTip = (LinearLayout) getContentView().findViewById(R.id.ll_new);
        newMomentTip.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_new:
                // Jumps to the top before refreshing and hiding the banner, so the reloaded newest
                // moments are visible at once.
                listView.setSelection(0);
                listView.startRefresh();
                hideNewMomentTip();
                break;
        }
    }


    @Override
    protected void onLazyLoad() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A zero cursor makes the new-moments reply take the replace-and-cache path instead of the
        // append path.
        lastMomentTime = 0l;
        // A full refresh supersedes any staleness probe that never got a usable reply.
        pendingRefresh = false;
        pendingLoads = 2;
        loadHotMoments();
        loadNewMoments();
    }

    // number of loads (hot and new) still to finish before the list is rebuilt
    private int pendingLoads;

    @Override
    public void onLoadMore() {
        // The cursor is the createTime of the adapter's last row, cast to HomeMomentItem; the
        // reply is then appended because lastMomentTime is non-zero. This path leaves pendingLoads
        // alone, so once a refresh has finished the counter drops below zero and updateList is not
        // called for pages.
        lastMomentTime = ((HomeMomentItem) adapter.getLastItem()).homeMoment.createTime;
        HomeController.getHomeMoments(20, lastMomentTime);
    }

    private void loadHotMoments() {
        // Loading from cache first means a failed request still leaves data for updateList to
        // show.
        hotMoments = HomeMomentDTO.getHomeMomentHotByCache();
        HomeController.getHomeMomentsHot();
    }

    /**
     * Zero means first page; otherwise it holds the createTime of the last row loaded.
     */
    long lastMomentTime;

    private void loadNewMoments() {
        newMoments = HomeMomentDTO.getHomeMomentNewByCache();
        HomeController.getHomeMoments(20, lastMomentTime);
    }

    @Override
    public void onEventMainThread(LoginSuccessEvent e) {
        onRefresh();
    }

    public void onEventMainThread(HomeMomentTopEvent e) {
        if (listView != null)
            listView.smoothScrollToPosition(0);
    }

    List<HomeMoment> hotMoments = new ArrayList<HomeMoment>();

    public void onEventMainThread(HomeMomentsHotEvent e) {
        switch (e.state) {
            case 1:
                // A failed or empty reply keeps the cached hot list, but the count still drops
                // below so the refresh can complete.
                if (e.data != null && e.data.data != null) {
                    hotMoments = e.data.data;
                    DatabaseManager.getInstance().getKeyValueStore().put(e.data, "home_moment_hot_cache");
                }
                break;
        }
        onLoadTaskDone();
    }

    List<HomeMoment> newMoments = new ArrayList<HomeMoment>();

    public void onEventMainThread(HomeMomentsEvent e) {
        showContent();
        switch (e.state) {
            case 1: {
                if (e.data != null && e.data.data != null) {
                    // A probe reply only decides whether to show the banner. It returns early, so
                    // it neither changes the list nor counts as a load.
                    if (pendingRefresh) {
                        // Example: cached head has id A and the probe returns B, so the banner
                        // shows and lastRefreshTime is reset, delaying the next probe by 60 s. If
                        // the head is still A, lastRefreshTime stays unchanged and the next resume
                        // probes again.
                        if (e.data.data.size() > 0 && newMoments.size() > 0 && !e.data.data.get(0).id.equals(newMoments.get(0).id)) {
                            lastRefreshTime = System.currentTimeMillis();
                            showNewMomentTip();
                        }
                        pendingRefresh = false;
                        return;
                    }
                    if (lastMomentTime == 0l) {
                        newMoments = e.data.data;
                        DatabaseManager.getInstance().getKeyValueStore().put(e.data, "home_moment_new_cache");
                    } else {
                        // Pages go into newMoments as well, so a later updateList rebuild would
                        // include them.
                        newMoments.addAll(e.data.data);
                        adapter.addData(HomeMomentItem.createMomentItems(e.data.data, lastMomentTime));
                    }
                    // Example: 20 rows enable pull-to-load; 13 rows disable it and show the
                    // all-loaded message.
                    listView.setPullLoadEnable(e.data.data.size() == 20);
                    listView.setLoadFinished(e.data.data.size() != 20, getString(R.string.moment_load_all_finish));
                }
            }
            break;
            case 3:
                // On a first-page failure the cached list sets the paging state; a failed page
                // request shows a toast instead.
                if (lastMomentTime == 0 && newMoments != null) {
                    listView.setPullLoadEnable(newMoments.size() == 20);
                    listView.setLoadFinished(newMoments.size() != 20, getString(R.string.moment_load_all_finish));
                } else {
                    ToastUtils.showRes(getActivity(), R.string.load_fail);
                }
                break;
        }

        // Runs for every non-probe reply, success or failure, so a pending load-more footer is
        // always closed after a short delay.
        TaskExecutor.postToMainDelayed(500, new Runnable() {
            @Override
            public void run() {
                listView.stopLoadMore();
            }
        });
        onLoadTaskDone();
    }

    /**
     * Set by each rebuild and by a probe that finds newer moments; refreshIfStale measures its 60
     * s window from here.
     */
    long lastRefreshTime;

    /**
     * The list is rebuilt only at exactly zero, that is, when both the hot and the new replies of
     * one refresh have arrived.
     */
    private void onLoadTaskDone() {
        pendingLoads--;
        if (pendingLoads == 0)
            updateList();
    }

    private void updateList() {
        if ((hotMoments == null && newMoments == null) || (newMoments.isEmpty() && hotMoments.isEmpty())) {//未获得任何有效数据
            showEmpty();
            listView.stopRefresh();
            return;
        }
        // Items are built off the main thread: hot rows first, then new rows. Only the adapter and
        // view updates are posted back to the main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List items = new ArrayList<>();
                items.addAll(HomeMomentItem.createHotMomentItems(hotMoments));
                items.addAll(HomeMomentItem.createMomentItems(newMoments, lastMomentTime));
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(items);
                        listView.stopRefresh();
                        listView.setRefreshTime(System.currentTimeMillis());
                        lastRefreshTime = System.currentTimeMillis();
                        if (!adapter.isEmpty())
                            showContent();
                        // Automatic paging is turned on only after the first full rebuild has
                        // filled the adapter.
                        listView.setAutoPullLoad(true);
                    }
                });
            }
        });
    }

    @Override
    public void onLikeClick(HomeMomentItem item) {
        // Logged-out users are sent to login with a prompt toast; otherwise the current isLike
        // value picks like or unlike.
        if (!AccountManager.getInstance().isLoggedIn()) {
            Router.getInstance().goLogin(getActivity());
            ToastUtils.show(getActivity(), "先登录后再点赞吧");
        } else if (item.homeMoment.isLike) {
            HomeController.unLikeMoment(item.homeMoment);
        } else {
            HomeController.likeMoment(item.homeMoment);
        }
    }

    @Override
    public void onContentClick(HomeMomentItem item) {
        Router.getInstance().open(getActivity(), item.homeMoment.linkUrl);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // A probe runs only after the first resume and only when the fragment becomes visible.
        if (visible && resumed) {
            refreshIfStale();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumed)
            resumed = true;
        else if (getUserVisibleHint()) {
            refreshIfStale();
        }
    }

    // set while a single-item request checks whether newer moments exist
    private boolean pendingRefresh = false;

    private void refreshIfStale() {
        // Probes only when the list has content and more than 60 000 ms have passed since the last
        // refresh. It asks for one item from cursor zero, which is the newest moment.
        if (!adapter.isEmpty() && listView != null && System.currentTimeMillis() - lastRefreshTime > 60 * 1000) {
            pendingRefresh = true;
            HomeController.getHomeMoments(1, 0);
        }
    }

    private void showNewMomentTip() {
        newMomentTip.setVisibility(View.VISIBLE);
        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new DecelerateInterpolator());
        // Fades in while sliding down from one banner-height above its place; the height is read
        // at start, so it is zero if the banner is not laid out yet.
        as.playTogether(ObjectAnimator.ofFloat(newMomentTip, "alpha", 0, 1)
                , ObjectAnimator.ofFloat(newMomentTip, "translationY", -newMomentTip.getHeight(), 0));
        as.setDuration(500);
        as.start();
        // After 10 s the banner is hidden automatically unless a click has already set it to GONE.
        TaskExecutor.postToMainDelayed(1000 * 10, new Runnable() {
            @Override
            public void run() {
                if (newMomentTip.getVisibility() == View.VISIBLE) {
                    hideNewMomentTip();
                }
            }
        });
    }

    final void hideNewMomentTip() {
        AnimatorSet as = new AnimatorSet();
        as.setInterpolator(new DecelerateInterpolator());
        as.playTogether(ObjectAnimator.ofFloat(newMomentTip, "alpha", 1, 0)
                , ObjectAnimator.ofFloat(newMomentTip, "translationY", 0, -newMomentTip.getHeight()));
        as.setDuration(500);
        as.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to GONE only after the fade-out ends, so the banner stays visible while it
                // animates out.
                newMomentTip.setVisibility(View.GONE);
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
