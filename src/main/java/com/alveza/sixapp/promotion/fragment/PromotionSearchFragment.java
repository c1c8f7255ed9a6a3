/*
 * Shows paged search results for promotion materials in a list. Results are fetched from
 * PosterStore on a background task and applied to the adapter on the UI thread. The subscriber
 * methods react to search, text-change, login and logout events by resetting the keyword and page
 * and starting a load. `loadPromotions` keeps the current page and switches load-more, the
 * no-result view and the recommend tips from each response. Views are looked up in `initViews`
 * during `loadData`, and loads are skipped until `onViewCreated` clears `viewNotCreated`. One
 * shared player view is moved into whichever item layout asks to play.
 */
package com.alveza.sixapp.promotion.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Task;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.modvideo.widget.MyVideoPlayerView;
import com.alveza.modvideo.widget.RateFrameLayout;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LoginSuccessEvent;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.promotion.adapter.PromotionAdapter;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.HomeSearchActivity;
import com.alveza.sixapp.ui.event.HomeSearchEvent;
import com.alveza.sixapp.ui.event.HomeSearchSaveKeywordEvent;
import com.alveza.sixapp.ui.event.HomeSearchTextChangeEvent;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.IHomeSearchView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PromotionSearchFragment extends NetControlFragment implements PromotionAdapter.PlayActionListener, PromotionAdapter.ItemClickListener, XRecyclerView.LoadingListener {
    /**
     * `TYPE_HOME` selects the default channel id and the home module name. Any other type value
     * behaves like `TYPE_FRIEND_CIRCLE`.
     */
    public static final int TYPE_HOME = 1;
    public static final int TYPE_FRIEND_CIRCLE = 2;
    private XRecyclerView recyclerView;
    private MyVideoPlayerView playerView;
    private View          recommendTipsView;
    private View          noResultView;
    private View          moreView;
    private IHomeSearchView searchView;
    private PromotionAdapter adapter;
    /**
     * Holds the URL currently loaded in `playerView`, or null after `stop`, so repeated play
     * requests for the same clip are ignored.
     */
    private String playingUrl;
    private String keyword;
    private int    type;
    private int    searchType;
    /**
     * Event handlers can call `onLoadStart` before the view exists, when `recyclerView` and the
     * other views are still null. This flag blocks those loads.
     */
    private boolean viewNotCreated = true;
    private String  outerChannel;

    /**
     * Holds the last page requested. `onLoadMore` asks for `page + 1`, and every event-driven
     * reload resets it to 1.
     */
    private int page = 1;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_promotion_search;
    }

    @Override
    protected void loadData() {
        if(getActivity() instanceof IHomeSearchView){
            searchView = (IHomeSearchView) getActivity();
        }
        initViews();
    }

    @Override
    protected void onLoadStart() {
        // Events that arrive before `onViewCreated` do not fetch, and they are not queued for
        // later.
        if (viewNotCreated) return;

        loadPromotions(page);
    }

    private void loadPromotions(final int newPage) {
        // The page size of 10 passed here must match the `>= 10` check below that decides whether
        // another page exists.
        Task.callInBackground(() -> {
            return ServiceManager.getService(PosterStore.class).searchMaterial(keyword, 2, newPage, 10);
        }).continueWith((task) -> {

            // Both the refresh and load-more indicators are closed, whichever one started this
            // request, including on failure.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();

            boolean dataAvailable = true;
            HomeSearchAllDTO homeSearchData = task.getResult();
            if (task.isFaulted() || homeSearchData == null || homeSearchData.data == null ||
                    homeSearchData.data.promotionMate == null ||
                    homeSearchData.data.promotionMate.promotions == null ||
                    homeSearchData.data.promotionMate.promotions.isEmpty()) {
                dataAvailable = false;
            }

            if (dataAvailable) {
                updateRecommendState(homeSearchData.data.promotionMate.isRecommend);

                // Page 1 replaces the list, while later pages append. A new search therefore never
                // mixes in old items.
                if (newPage == 1) {
                    adapter.replaceItems(homeSearchData.data.promotionMate.promotions);
                } else {
                    adapter.addAll(homeSearchData.data.promotionMate.promotions);
                }
            } else {
                updateRecommendState(false);
            }

            // The page is stored even when the request fails or returns nothing, so the next
            // load-more asks for the page after this one.
            page = newPage;
            // A full page implies more may follow. For example, 10 items allow load-more, while 7
            // items end the list.
            boolean hasNextPage = dataAvailable && homeSearchData.data.promotionMate.promotions.size() >= 10;
            boolean isRecommend = homeSearchData != null && homeSearchData.data != null && homeSearchData.data.promotionMate != null && homeSearchData.data.promotionMate.isRecommend;

            // `hasNextPage` can only be true when `dataAvailable` is, so the chain dereferenced
            // here is non-null whenever it is evaluated. Recommended results never load more.
            recyclerView.setLoadingMoreEnabled(hasNextPage && !homeSearchData.data.promotionMate.isRecommend);
            // The footer appears only when the list holds more than 2 items.
            recyclerView.setShowFooterWhenNoMore(getAdapterItemCount() > 2);
            // Recommended results never show the no-more footer, even when their last page is
            // short.
            recyclerView.setNoMore(!hasNextPage && !isRecommend);

            // The no-result view shows only when the first page is empty or fails, never for an
            // empty later page.
            noResultView.setVisibility((!dataAvailable && newPage == 1) ? View.VISIBLE : View.GONE);

            LoadHelper.Options options = new LoadHelper.Options(task, getLoadController(), getAdapterItemCount() == 0);
            // A toast is shown only when the request faulted and there is nothing on screen.
            options.setShowToast(task.isFaulted() && getAdapterItemCount() == 0);
            LoadHelper.handleOptions(options);
            if(searchView != null){
                searchView.hideSearchLoading();
            }
            // Results that are recommendations count as no result for tracking.
            analySearch("朋友圈展业", this.getModuleName(), keyword, searchType, dataAvailable & !isRecommend);


            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns 0 before `initViews` has created the adapter.
     */
    public int getAdapterItemCount() {
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadPromotions(page + 1);
    }

    @Override
    public void onDestroyView() {
        // Adapter resources are released before the superclass tears down the view.
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroyView();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSearch(HomeSearchEvent event) {
        // An empty keyword clears the list whatever the search type, and does not start a load.
        if (StringUtils.isEmpty(event.getKeyword())) {
            adapter.clearItems();
            keyword = null;
            page = 1;
            return;
        }

        // On the promotion tab a search resets to page 1 and reloads with the new keyword.
        if (event.getSearchType() == HomeSearchActivity.SEARCH_TYPE.PROMOTION) {
            adapter.clearItems();
            page = 1;

            if(hasKeyword(event)) {
                this.keyword = event.getKeyword();
                this.searchType = event.getPosition();
                onLoadStart();
            } else {
                if(searchView != null) searchView.hideSearchLoading();
                keyword = null;
            }
        } else {
            // On another tab, results here are dropped only when that tab's keyword differs from
            // the one shown.
            if(hasKeyword(event)) {
                if(keyword != null && !keyword.equals(event.getKeyword())) {
                    adapter.clearItems();
                    keyword = null;
                }
            }
        }
    }

    private boolean hasKeyword(HomeSearchEvent event) {
        return event != null && event.getKeyword() != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSearchTextChangeEvent(HomeSearchTextChangeEvent event){
        updateRecommendState(false);
        // The tips view is hidden only when the text is present but empty.
        if(recommendTipsView!=null && event.text!=null && TextUtils.isEmpty(event.text)){
            recommendTipsView.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // Reloads page 1 only if an account is actually logged in when the event arrives.
        if (AccountManager.getInstance().isLogin()) {
            page = 1;
            onLoadStart();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        page = 1;
        onLoadStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.retryRewardQuery();
        }
    }

    @Override
    public void stop() {
        // Does nothing if `initViews` never ran.
        if (playerView == null) {
            return;
        }
        playerView.release();
        playerView.clearOnStateChangeListeners();
        ViewUtils.removeViewFromParent(playerView);
        // Clearing `playingUrl` lets the same URL start again on a later `onPlay`.
        playingUrl = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recommendTipsView = getRootView().findViewById(R.id.v_recommend_tips);
        noResultView = getRootView().findViewById(R.id.ll_search_no_result);
        moreView = getRootView().findViewById(R.id.tv_get_more);
        // This single player instance is reused for every item and moved between layouts by
        // `onPlay`.
        playerView = new MyVideoPlayerView(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setShowFooterWhenNoMore(false);

        recyclerView.setOnTouchListener((v, event) -> {
            if(searchView != null) {
                searchView.showSearchEmpty();
            }
            // Returning false leaves the touch unconsumed, so scrolling still works.
            return false;
        });

        adapter = new PromotionAdapter("search", null, getChannelId(), "朋友圈展业");
        adapter.setPlayActionListener(this);
        adapter.setItemClickListener(this);
        adapter.setLoginTipsEnabled(false);
        adapter.setCollapsedMaxLines(3);
        adapter.setSensorsSource(getModuleName());

        recyclerView.setAdapter(adapter);

        // Opens the daily-show page on the topline tab with the same channel id the adapter uses.
        moreView.setOnClickListener((view)-> {
            Router.forUrl(getActivity(), RouterConstants.buildUri("dailyshow/index"))
                    .withString("tab", "topline")
                    .withString("outer_channel", getChannelId())
                    .navigate();
        });
        // The method body is empty, and what is recorded for the click is described by its
        // annotations.
        analyAppClick(getContext(), moreView, getModuleName());
    }

    /*
    * 优先使用传入的outerChannel，否则首页搜索走默认值
    * */
    private String getChannelId() {
        if(StringUtils.isNotEmpty(outerChannel)){
            return outerChannel;
        }

        // Without an outer channel, only `TYPE_HOME` gets a channel id; other types get null.
        return type == TYPE_HOME?"1001001215":null;
    }

    private String getModuleName(){
        return type == TYPE_HOME?"首页搜索":"朋友圈展业搜索";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From this point `onLoadStart` is allowed to fetch.
        viewNotCreated = false;
    }

    private void updateRecommendState(boolean isRecommend) {
        // The share tag is "0" for recommended results and "1" for real matches.
        adapter.setShareTag(isRecommend ? "0" : "1");
        // The get-more link shows only for recommended results on the home type.
        moreView.setVisibility(isRecommend && type == TYPE_HOME ? View.VISIBLE : View.GONE);
        recommendTipsView.setVisibility(isRecommend ? View.VISIBLE : View.GONE);

    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    @Override
    public void onPlay(RateFrameLayout layout, String url , VideoView.SimpleOnStateChangeListener listener) {
        if (layout != null && playerView != null && !StringUtils.isEmpty(url)) {
            // A repeat request for the clip already playing is ignored, so rebinding a list item
            // does not restart it.
            if (url.equals(playingUrl)) {
                return;
            }

            // The player is released and detached from its previous item before being added at
            // index 0 of the new layout. It is then registered under the "list" tag and started.
            playerView.release();
            playerView.setUrl(url);
            playerView.setLooping(true);
            playerView.setMute(true);
            playerView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);

            playerView.clearOnStateChangeListeners();
            ViewUtils.removeViewFromParent(playerView);
            layout.addView(playerView, 0);


            VideoViewManager.instance().add(playerView, "list");
            playerView.addOnStateChangeListener(listener);
            playerView.start();
            playerView.setMute(true);
            playingUrl = url;
        }
    }


    @Override
    public void onItemClick(int position, Promotion promotion, int itemType) {
        // Clicking any result posts an event asking the search screen to save the current keyword.
        EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
    }


    @SensorsTrace(paramsK = {"event_type", "position"}, paramsV = {"按钮点击", "朋友圈展业"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$title") String title) {
    }

    /**
     * Empty body. The annotations map each argument to a field of the "search_return" tracking
     * event.
     */
    @SensorsTrace("search_return")
    private void analySearch(@SensorsTraceParam("position") String title, @SensorsTraceParam("module") String module
            , @SensorsTraceParam("keyword") String keyword, @SensorsTraceParam("search_type") int searchType, @SensorsTraceParam("has_result") boolean hasResult) {
    }
}
