/*
 * Shows a scrolling list of promotions and auto-plays a muted, looping video for a visible item
 * once scrolling settles. loadData reads the arguments and builds the adapter, empty view and
 * presenter, and the presenter then fills the list through this fragment's list-view methods. The
 * scroll listener and onResume both post one shared runnable on the main handler, and that
 * runnable asks the scroll manager to play a video in the visible range only while the scroll
 * state is idle. A single player view is reused: onPlay moves it into the target frame and records
 * its URL, and stop, onPause and onDestroyView release it.
 */
package com.alveza.sixapp.promotion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.modvideo.widget.MyVideoPlayerView;
import com.alveza.modvideo.widget.RateFrameLayout;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.bean.Permissions;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.interfaces.IRefreshView;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.managers.PromotionScrollManager;
import com.alveza.sixapp.promotion.adapter.PromotionAdapter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.event.PromotionWaterMarkUpdateEvent;
import com.alveza.sixapp.promotion.interfaces.IPromotionListPresenter;
import com.alveza.sixapp.promotion.interfaces.IPromotionListView;
import com.alveza.sixapp.promotion.interfaces.IPromotionSubscribeView;
import com.alveza.sixapp.promotion.presenter.PromotionListPresenter;
import com.alveza.sixapp.promotion.presenter.PromotionWaterMarkPresenter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The recycler view, the presenter and the adapter all call back into this one object, as its
 * loading listener, list view and play listener.
 */
public class PromotionListFragment extends NetControlFragment
        implements XRecyclerView.LoadingListener, IPromotionListView, PromotionAdapter.PlayActionListener {

    private XRecyclerView recyclerView;
    private PromotionAdapter adapter;

    private IPromotionListPresenter presenter;
    private PromotionScrollManager scrollManager;
    /**
     * Written by the scroll listener and read by the runnable; starting at idle lets a run posted
     * from onResume autoplay before any scroll has happened.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    private Handler handler = new Handler();
    /**
     * One shared instance, removed before each post, so at most one autoplay check is pending at a
     * time.
     */
    private MyRunnable scrollRunnable = new MyRunnable();
    private LinearLayoutManager layoutManager;
    private String pageType;
    private String publisherId;
    private String planId;
    private String outerChannel;
    private String promotionIds;
    private String categoryId;
    private String categoryName;

    private MyVideoPlayerView videoPlayerView;
    /**
     * URL of the video now attached to the player, or null after stop; onPlay ignores a request
     * for this same URL.
     */
    private String playingUrl;

    /**
     * Prefers the host activity, then the parent fragment; returns null when neither implements
     * the interface, so callers check before use.
     */
    private IRefreshView getRefreshView() {
        if (getActivity() instanceof IRefreshView) {
            return (IRefreshView) getActivity();
        } else if (getParentFragment() instanceof IRefreshView) {
            return (IRefreshView) getParentFragment();
        }
        return null;
    }

    /**
     * Keys that are absent leave their fields null; only the outer channel falls back to a fixed
     * default when it is missing.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (null == arguments) {
            return;
        }
        if (arguments.containsKey("type")) {
            pageType = arguments.getString("type");
        }
        if (arguments.containsKey("publisher_id")) {
            publisherId = arguments.getString("publisher_id");
        }
        if (arguments.containsKey("plan_id")) {
            planId = arguments.getString("plan_id");
        }
        if (arguments.containsKey("ids")) {
            promotionIds = arguments.getString("ids");
        }
        if (arguments.containsKey("category_id")) {
            categoryId = arguments.getString("category_id");
        }
        if (arguments.containsKey("category_name")) {
            categoryName = arguments.getString("category_name");
        }

        outerChannel = arguments.getString("outer_channel", "1001001003");
    }

    private void addHeaderPoster() {
        // Only "vplan" pages get the poster header.
        if (!"vplan".equals(pageType)) {
            return;
        }

        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.pic_poster_head);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Height keeps an 80:375 ratio to the window width, e.g. a width of 1080 px gives 1080 *
        // 80 / 375 = 230.4, cast to 230.
        ViewUtils.setSize(iv, AndroidUtils.getWindowWidth(getContext()),
                (int) (AndroidUtils.getWindowWidth(getContext()) * 80 / 375.0F));

        recyclerView.addHeaderView(iv);
    }

    @Override
    protected void loadData() {
        // Must run first: pageType and the other argument fields are passed into the adapter and
        // presenter constructors below.
        readArguments();

        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);

        videoPlayerView = new MyVideoPlayerView(getContext());

        recyclerView.setLoadingListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PromotionAdapter(pageType, categoryName, outerChannel);
        adapter.setPlayActionListener(this);
        adapter.setSensorsSource(getTitleText());
        recyclerView.setAdapter(adapter);

        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent((String) getText(R.string.recommond_empty));
        recyclerView.setEmptyView(emptyView);

        // Created only after the adapter exists, since its callbacks such as setItems and
        // appendItems write straight into the adapter.
        presenter = new PromotionListPresenter(this, pageType, publisherId, planId, categoryId);
        presenter.fetchByType(promotionIds);
        presenter.onCreate();

        // Landing pages add 10 dp of top and 25 dp of bottom padding; with clipping off, rows
        // still draw while scrolling through that padding.
        if ("Landing_page".equals(pageType)) {
            recyclerView.setPadding(
                    0, ViewUtils.dip2px(getContext(), 10), 0, ViewUtils.dip2px(getContext(), 25));
            recyclerView.setClipToPadding(false);
        }

        scrollManager = new PromotionScrollManager(layoutManager, this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When the permission or network check fails, scrollState is not updated either,
                // so the runnable keeps the last recorded state.
                if (!Permissions.checkPermission(getActivity(), 100, false)) {
                    return;
                }

                // Auto play only on wifi unless playing over mobile data is allowed
                if (!PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play")
                        && NetworkUtils.getNetworkType(getActivity()) != 1) {
                    return;
                }

                // The runnable runs after this callback returns and only acts on the idle state,
                // so every state change is handled but only settling triggers playback.
                scrollState = newState;
                if (null == handler || null == scrollRunnable) {
                    return;
                }
                handler.removeCallbacks(scrollRunnable);
                handler.post(scrollRunnable);
            }
        });

        addHeaderPoster();
    }

    @Override
    protected void onLoadStart() {
        presenter.loadList();

        if (PromotionWaterMarkPresenter.isWaterMarkReady()) {
            adapter.updateVisitingCard(PromotionWaterMarkPresenter.getVisitingCard(),
                    PromotionWaterMarkPresenter.getSwitches());
        }

        adapter.clearItems();

        getLoadController().setStateAndData(1, "just_show_progress");
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public boolean isFinishing() {
        return getView() == null;
    }

    @Override
    public void onDestroyView() {
        // Pending autoplay is cancelled first so a queued run cannot reach the adapter or player
        // after they are released below.
        if (null != handler && null != scrollRunnable) {
            handler.removeCallbacks(scrollRunnable);
        }

        if (null != adapter) {
            adapter.release();
        }

        if (null != videoPlayerView) {
            videoPlayerView.release();
        }

        if (null != scrollManager) {
            scrollManager.stopPlayback();
        }

        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Reloads only when the account manager confirms a logged-in user.
        if (AccountManager.getInstance().isLoggedIn()) {
            onLoadStart();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        onLoadStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the player and clears playingUrl, so after resuming the same item can be
        // started again.
        this.stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPromotionWaterMarkUpdateEvent(PromotionWaterMarkUpdateEvent event) {
        // Events that arrive while the activity is gone or finishing are ignored.
        if (null == adapter || null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        adapter.updateVisitingCard(PromotionWaterMarkPresenter.getVisitingCard(),
                PromotionWaterMarkPresenter.getSwitches());
    }

    @Override
    public void onRefresh() {
        presenter.loadList();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != adapter) {
            // The reward query is retried on every resume, before any of the autoplay checks
            // below.
            adapter.retryRewardQuery();
        }

        if (!Permissions.checkPermission(getActivity(), 100, false)) {
            return;
        }

        // Autoplay needs Wi-Fi, or the mobile-data preference turned on, and a visible fragment.
        if ((!PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play")
                && NetworkUtils.getNetworkType(getActivity()) != 1)
                || !isVisible()) {
            return;
        }

        if (null != handler && null != scrollRunnable) {
            handler.removeCallbacks(scrollRunnable);
            // Waits 500 ms before the runnable reads the visible item positions.
            handler.postDelayed(scrollRunnable, 500);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_promotions;
    }

    @Override
    public void refresh() {
        onRefresh();
    }

    @Override
    public void setRefreshTime(long time) {
        // Updates both the list's own header and the host's refresh view when there is one.
        recyclerView.setRefreshTime(time);
        if (getRefreshView() != null) {
            getRefreshView().setRefreshTime(time);
        }
    }

    @Override
    public void setTitle(String title) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        getActivity().setTitle(title);
        if (adapter != null) {
            adapter.setSensorsSource(title);
            // Rebinds every row so each picks up the new source title.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void stop() {
        if (videoPlayerView == null) {
            return;
        }
        // Playback is released before listeners are cleared and the view is detached, leaving the
        // player ready to be attached again by onPlay.
        videoPlayerView.release();
        videoPlayerView.clearOnStateChangeListeners();
        ViewUtils.removeViewFromParent(videoPlayerView);
        playingUrl = null;
    }

    @Override
    public void onRefreshComplete() {
        recyclerView.refreshComplete();
        if (getRefreshView() != null) {
            getRefreshView().onRefreshComplete();
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        recyclerView.setLoadingMoreEnabled(visible);
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setPullRefreshEnabled(enabled);
    }

    @Override
    public void scrollToTop() {
        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        recyclerView.setShowFooterWhenNoMore(refreshing);
    }

    @Override
    public List<Promotion> getItems() {
        return adapter.getItems();
    }

    @Override
    public void showEmpty() {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void setItems(List<Promotion> items) {
        adapter.replaceItems(items);
    }

    @Override
    public void onPublisherChanged(Promotion.Publisher publisher) {
        if (!isAdded()) {
            return;
        }
        // Forwarded only when the host activity implements the subscribe view; otherwise the
        // change is dropped.
        if (getActivity() instanceof IPromotionSubscribeView) {
            ((IPromotionSubscribeView) getActivity()).onPublisherChanged(publisher);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The recycler view takes the opposite flag: no more data means hasMore is false.
        recyclerView.setNoMore(!hasMore);
    }

    @Override
    public void appendItems(List<Promotion> items) {
        adapter.addAll(items);
    }

    @Override
    public void onPlay(
            RateFrameLayout rateFrameLayout,
            String url,
            VideoView.SimpleOnStateChangeListener onStateChangeListener) {

        // Ignored when there is no frame to host the player, when the URL is empty, or when it is
        // already the one playing.
        if (null == rateFrameLayout || null == videoPlayerView) {
            return;
        }

        if (StringUtils.isEmpty(url) || url.equals(playingUrl)) {
            return;
        }

        // Stops whatever the shared player was showing before it takes the new URL.
        videoPlayerView.release();
        videoPlayerView.setUrl(url);
        videoPlayerView.setLooping(true);
        videoPlayerView.setMute(true);

        videoPlayerView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);

        // Old listeners are cleared, and the single player is moved into the new frame at index 0,
        // so it sits beneath the frame's other children.
        videoPlayerView.clearOnStateChangeListeners();
        ViewUtils.removeViewFromParent(videoPlayerView);
        rateFrameLayout.addView(videoPlayerView, 0);

        VideoViewManager.instance().add(videoPlayerView, "list");
        // Added after the clear, so only the current item's listener receives state changes.
        videoPlayerView.addOnStateChangeListener(onStateChangeListener);

        videoPlayerView.start();
        videoPlayerView.setMute(true);

        // Recorded only after start, so a repeated request for this URL is skipped until stop
        // resets it.
        playingUrl = url;
    }

    /**
     * Runs on the main handler; each run checks the state at run time, not the state at the moment
     * it was posted.
     */
    public class MyRunnable implements Runnable {

        @Override
        public void run() {

            // With no items, no visible video is started.
            if (adapter.isDataEmpty()) {
                return;
            }

            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // The first and last visible positions bound the range in which the scroll manager
                // picks a video to play.
                scrollManager.autoPlayVisibleVideo(
                        layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
            }
        }
    }
}
