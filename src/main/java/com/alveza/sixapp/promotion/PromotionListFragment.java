/*
 * Shows one paged list of promotions in a pull-to-refresh RecyclerView and autoplays videos as the
 * user scrolls. The arguments select the list source and go to the adapter and to
 * PromotionListPresenter. The presenter calls back through the IPromotionListView methods to fill
 * the adapter and set the refresh and load-more indicators. The adapter and PromotionScrollManager
 * share one SingleVideoPlayerManager. Autoplay checks are posted through a Handler when scrolling
 * stops or the page resumes, but only when the traffic preference or the network check allows it.
 * The visiting card arrives in a sticky EventBus event and is pushed into the adapter.
 */
package com.alveza.sixapp.promotion;

import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ImageView;

import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.managers.PromotionScrollManager;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.event.VisitingCardEvent;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.NetWorkUtils.NetworkUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionListFragment extends NetControlFragment implements IPromotionListView , XRecyclerView.LoadingListener{

    private XRecyclerView recyclerView;
    private PromotionAdapter adapter;
    private IPromotionListPresenter presenter;
    private String type;
    private String publisherId;
    private String planId;
    private String outerChannel;
    private String ids;
    private String categoryId;
    private String categoryName;

    private LinearLayoutManager layoutManager;
    private PromotionScrollManager scrollManager;
    /**
     * Shared by the adapter and scrollManager so both act on the same player.
     */
    private SingleVideoPlayerManager videoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData currentItemMetaData) {

        }
    });
    /**
     * Last RecyclerView scroll state; 0 is SCROLL_STATE_IDLE, the only state in which MyRunnable
     * starts playback.
     */
    private int scrollState = 0;
    /**
     * Created with the fragment, so its runnables run on the looper of the thread that built the
     * fragment.
     */
    private Handler handler = new Handler();
    private MyRunnable scrollRunnable = new MyRunnable();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_promotions;
    }

    @Override
    protected void initialize() {
        // Must run first, because the adapter and presenter below take the argument values.
        readArguments();
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PromotionAdapter(type,categoryName,outerChannel,videoPlayerManager);
        recyclerView.setAdapter(adapter);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent((String) getText(R.string.recommond_empty));
        recyclerView.setEmptyView(emptyView);
        // Argument order: the fragment's planId is received as the presenter's vplanId, and
        // categoryId as its planId.
        presenter = new PromotionListPresenter(this,type,publisherId,planId,categoryId);
        // Only stores the ids for Landing_page loads; no request starts here.
        presenter.loadPromotions(ids);
        presenter.onCreate();
        if("Landing_page".equals(type)){
            // Landing_page lists get 10dp top and 25dp bottom padding, and setClipToPadding(false)
            // lets items scroll into that padding.
            recyclerView.setPadding(0,ViewUtils.dip2px(getContext(),10),0,ViewUtils.dip2px(getContext(),25));
            recyclerView.setClipToPadding(false);
        }
        // Applies a card posted before this fragment existed; the handler ignores a null sticky
        // event.
        onVisitingCardEvent(EventBus.getDefault().getStickyEvent(VisitingCardEvent.class));
        scrollManager = new PromotionScrollManager(layoutManager,videoPlayerManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Autoplay needs the preference or the network-type check; otherwise scroll states
                // are not tracked and nothing is posted.
                if(PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play") ||
                        NetworkUtils.getNetworkType(getActivity()) == 1){
                    scrollState = newState;
                    if(handler != null && scrollRunnable != null){
                        // Removing before posting keeps at most one check pending.
                        handler.removeCallbacks(scrollRunnable);
                        handler.post(scrollRunnable);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
        addVplanHeader();

    }

    /**
     * Missing keys leave their fields null. Without a bundle, outerChannel also stays null instead
     * of taking its default.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("type")) {
                type = arguments.getString("type");
            }
            if(arguments.containsKey("publisher_id")){
                publisherId = arguments.getString("publisher_id");
            }
            if(arguments.containsKey("plan_id")){
                planId = arguments.getString("plan_id");
            }
            if(arguments.containsKey("ids")){
                ids = arguments.getString("ids");
            }
            if(arguments.containsKey("category_id")){
                categoryId = arguments.getString("category_id");
            }
            if(arguments.containsKey("category_name")){
                categoryName = arguments.getString("category_name");
            }
            outerChannel = arguments.getString("outer_channel","1001001003");
        }
    }

    private void addVplanHeader() {
        if ("vplan".equals(type)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.pic_poster_head);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The header spans the window width at a 375:80 ratio; a 1080 px wide window gives
            // 1080 * 80 / 375 = 230 px.
            ViewUtils.setSize(imageView, AndroidUtils.getWindowWidth(getContext()),
                    (int)(AndroidUtils.getWindowWidth(getContext()) * 80 / 375f));
            recyclerView.addHeaderView(imageView);
        }
    }

    /**
     * The host activity is optional; callers skip forwarding when it is not an IRefreshView.
     */
    private IRefreshView getRefreshView() {
        if(getActivity() instanceof IRefreshView){
            return ((IRefreshView)getActivity());
        }
        return null;
    }

    @Override
    protected void loadData() {
        // Requests page 1, then clears the adapter and shows only the progress state until the
        // result arrives on the UI thread.
        presenter.refresh();
        adapter.reset();
        getLoadController().setState(1,"just_show_progress");
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        recyclerView.setPullRefreshEnabled(refreshing);
    }

    @Override
    public void showLoading() {
        // The presenter calls this when any page result arrives; it ends a pull refresh and
        // forwards to the host.
        recyclerView.refreshComplete();
        if(getRefreshView() != null){
            getRefreshView().showLoading();
        }
    }

    @Override
    public void hideLoading() {
        // Ends the load-more footer; the presenter calls this right after showLoading.
        recyclerView.loadMoreComplete();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setLoadingMoreEnabled(enabled);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        recyclerView.setShowFooterWhenNoMore(visible);
    }

    @Override
    public void setLoadingMore(boolean isLoading) {
        // The presenter passes !hasMore, so true marks the list as having no more pages.
        recyclerView.setNoMore(isLoading);
    }

    @Override
    public void setTotalCount(long totalCount) {
        // The presenter passes the current time in milliseconds, which is used as the last refresh
        // time.
        recyclerView.setRefreshTime(totalCount);
        if(getRefreshView() != null){
            getRefreshView().setTotalCount(totalCount);
        }
    }

    @Override
    public void setItems(List<Promotion> items) {
        adapter.setData(items);
    }

    @Override
    public void appendItems(List<Promotion> items) {
        adapter.addData(items);
    }

    @Override
    public List<Promotion> getItems() {
        return adapter.getData();
    }

    @Override
    public void showErrorMessage(String errMsg) {
        // The presenter uses this to show the publisher name as the activity title; it is skipped
        // while the fragment is detached.
        if (isAdded()) {
            getActivity().setTitle(errMsg);
        }
    }

    @Override
    public void hideEmptyState() {
        // Hiding the empty state means reloading page 1.
        onRefresh();
    }

    @Override
    public boolean isEmptyStateShown() {
        // True once the view is destroyed; the presenter then drops late results.
        return getView() == null;
    }

    @Override
    public void scrollToTop() {
        if(recyclerView != null){
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same autoplay condition as scrolling, but only for a visible page; the check runs 500 ms
        // later and replaces any pending one.
        if((PreferenceManager.getBooleanData("pref_promotion_mobile_traffic_play") ||
                NetworkUtils.getNetworkType(getActivity()) == 1) && isVisible() &&
                handler != null && scrollRunnable != null){
            handler.removeCallbacks(scrollRunnable);
            handler.postDelayed(scrollRunnable,500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(scrollManager != null){
            // Stops playback when the page leaves the foreground.
            scrollManager.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitingCardEvent(VisitingCardEvent event){
        // Null-safe because initialize passes the sticky event, which may be absent.
        if(event != null && event.card != null && adapter != null){
            adapter.setVisitingCard(event.card);
        }
    }

    public class MyRunnable implements Runnable{
        @Override
        public void run() {
            // Reads scrollState when it runs, so a scroll that has restarted in the meantime skips
            // the check; only the visible item range is examined.
            if(!adapter.isPlaying() && scrollState == 0){
                scrollManager.checkPlay(layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition());
            }
        }
    }

}
