/*
 * Searches posters by keyword and shows the results in a three-column staggered grid, fetching
 * pages of 21 from PosterStore on a background thread and applying each result on the UI thread.
 * Searches arrive as EventBus HomeSearchEvent posts, which set keyword and reset page; loads then
 * run through onLoadStart (only after onViewCreated clears notReady) and onLoadMore for following
 * pages. keyword, page and listStatus are shared between the event handlers, the load continuation
 * and the click handler. Tapping a poster packs the whole current list into comma-joined strings
 * for the poster viewer route, and the analy methods report search, list-click and button events
 * through SensorsTraceHelper.
 */
package com.alveza.sixapp.poster.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.alveza.base.Task.TaskExecutor;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.data.net.dto.HomeSearchAllDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.PosterListDescription;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.poster.adapter.PosterAdapter;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.activity.HomeSearchActivity;
import com.alveza.sixapp.ui.event.HomeSearchEvent;
import com.alveza.sixapp.ui.event.HomeSearchSaveKeywordEvent;
import com.alveza.sixapp.ui.event.HomeSearchTextChangeEvent;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.interfaces.IHomeSearchView;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.ExposureHelper;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosterSearchFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_poster_search;
    }

    private XRecyclerView recyclerView;
    private PosterAdapter adapter;
    private View recommendTipsView;
    private View noResultView;
    private IHomeSearchView searchView;
    /**
     * 1 for normal results and 0 while recommended results are shown (set in
     * updateRecommendState); sent as the status of list-click events.
     */
    private int listStatus = 1;
    private String keyword;
    /**
     * Stays true until onViewCreated runs, so onLoadStart does nothing before the views exist.
     */
    private boolean notReady = true;
    /**
     * Last page loaded, written by every loadPosters continuation; onLoadMore asks for page + 1
     * and a new search resets it to 1.
     */
    private int page = 1;
    /**
     * Copied from HomeSearchEvent.getPosition() on a poster search and reported as search_type.
     */
    private int searchType;
    public static final int SOURCE_HOME = 1;//搜索来自首页
    public static final int SOURCE_POSTER = 2;//搜索来自海报页
    private int searchSource; //来自哪里的搜索
    private String outerChannel;
    private View getMoreView;

    public void setSearchSource(int searchSource){
        this.searchSource = searchSource;
    }

    /**
     * An explicitly set channel wins; otherwise a home-page search uses a fixed channel code and a
     * poster-page search yields null.
     */
    private String getOuterChannel() {
        if (StringUtils.isNotEmpty(outerChannel)) {
            return outerChannel;
        }
        return searchSource == SOURCE_HOME ? "1001001215" : null;
    }

    private String getModuleName() {
        return searchSource == SOURCE_HOME ? "首页搜索" : "海报搜索";
    }

    public void setOuterChannel(String outerChannel) {
        this.outerChannel = outerChannel;
    }

    /**
     * Requests up to 21 posters of startPage for the current keyword; the continuation runs on the
     * UI thread because it touches views and the adapter.
     */
    private void loadPosters(final int startPage) {
        Task.callInBackground(() -> {
            return ServiceManager.fetchService(PosterStore.class).
                    searchMaterial(keyword, 1, startPage, 21);
        }).continueWith(task -> {
            // Both spinners are stopped first so they end even when the request failed or returned
            // nothing.
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();
            HomeSearchAllDTO dto = task.getResult();
            // True only for a task that did not fail and returned a non-empty poster list; every
            // later branch keys off this.
            boolean result = !task.isFaulted() && dto != null && dto.data != null && dto.data.posterMate != null && dto.data.posterMate.posters != null && !dto.data.posterMate.posters.isEmpty();
            if (result) {
                updateRecommendState(dto.data.posterMate.isRecommend);
                // Page 1 replaces the list, so a new search never shows the previous keyword's
                // posters; later pages append.
                if (startPage == 1) {
                    adapter.replaceItems(dto.data.posterMate.posters);
                } else {
                    adapter.addAll(dto.data.posterMate.posters);
                }
            } else {
                // A failed or empty load clears the recommend state, hiding the tips and resetting
                // listStatus to 1.
                updateRecommendState(false);
            }
            //记录当前的page
            page = startPage;
            //有数据且条数不少于请求的size
            boolean hasNextPage = (result && dto.data.posterMate.posters.size() >= 21);
            // hasNextPage above needs a full page: 21 items means more may follow, 20 means last
            // page. isRecommend is computed null-safely because dto can be null after a failure.
            boolean isRecommend = dto != null && dto.data != null && dto.data.posterMate != null && dto.data.posterMate.isRecommend == true;
            // Recommended results never load more, even when a full page came back; the
            // dereference only runs when hasNextPage, and so result, is true.
            recyclerView.setLoadingMoreEnabled(hasNextPage && !dto.data.posterMate.isRecommend);
            // The footer appears only once the list holds more than 15 posters, e.g. 16 shows it
            // and 15 hides it.
            recyclerView.setShowFooterWhenNoMore(getPosterCount() > 15);
            // No-more is shown only for a real last page; recommended results show neither more
            // loading nor the no-more state.
            recyclerView.setNoMore(!hasNextPage && !isRecommend);
            // The no-result view shows only for an empty first page; an empty later page keeps the
            // already loaded posters visible.
            noResultView.setVisibility((result || startPage != 1) ? View.GONE : View.VISIBLE);

            LoadHelper.Options options = new LoadHelper.Options(task,
                    getLoadController(), getPosterCount() == 0);
            // Errors surface as a toast only when nothing is on screen, so a failed load-more
            // stays quiet.
            options.setShowToast(task.isFaulted() && getPosterCount() == 0); //加载更多的报错不提示了
            LoadHelper.handleOptions(options);
            if(searchView != null){
                searchView.hideSearchLoading(); //通知 activity 完成加载
            }
            //神策埋点
            analySearch("海报", getModuleName(), keyword, searchType, result && !isRecommend);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shared by the load continuation and text-change events; recommendTipsView and getMoreView
     * must already be set by initViews.
     */
    private void updateRecommendState(boolean isRecommend){
        listStatus = isRecommend ? 0 : 1;
        recommendTipsView.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
        // The get-more link only appears for recommended results in a search opened from the home
        // page.
        getMoreView.setVisibility(isRecommend && searchSource == SOURCE_HOME ? View.VISIBLE : View.GONE);
    }

    public int getPosterCount() {
        // Returns 0 before initViews has created the adapter.
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Must run before any load, since loadPosters and updateRecommendState use the views and
        // adapter assigned here.
        recyclerView = getRootView().findViewById(R.id.recyclerview);
        recommendTipsView = getRootView().findViewById(R.id.v_recommend_tips);
        View v_divider = getRootView().findViewById(R.id.v_divider);
        noResultView = getRootView().findViewById(R.id.ll_search_no_result);
        getMoreView = getRootView().findViewById(R.id.tv_get_more);
        if (v_divider != null) {
            v_divider.setVisibility(View.GONE);
        }
        // GAP_HANDLING_NONE stops automatic gap fixing, so the scroll listener below re-assigns
        // spans on every scroll-state change to repack items of uneven height.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        // Transparent dividers act only as spacing: 15dp in one direction and 12dp in the other,
        // with the listener giving position 0 an 18dp width instead of its normal item width.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),
                LinearLayoutManager.HORIZONTAL).setDividerColor(Color.TRANSPARENT)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_15));
        recyclerView.addItemDecoration(itemDecoration);
        itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL)
                .setDividerColor(Color.TRANSPARENT)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_12))
                .setItemWidthListener((position, itemWidth) -> {
                    // Only position 0 takes this branch.
                    if (position < 1) { // 第一行
                        return getResources().getDimensionPixelOffset(R.dimen.dp_18);
                    }
                    return itemWidth;
                });

        recyclerView.addItemDecoration(itemDecoration);
        // Uneven padding of 20dp left and 5dp right, in dp converted to pixels.
        recyclerView.setPadding(ViewUtils.dip2px(getContext(), 20), 0, ViewUtils.dip2px(getContext(), 5), 0);
        // Pull-to-refresh is off, which is why onRefresh is empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setShowFooterWhenNoMore(false); //不想显示没有更多
        // Returning false leaves the touch to the list, so scrolling still works while the host is
        // told to hide the keyboard.
        recyclerView.setOnTouchListener((v, event) -> {
            //在搜索结果列表视图 View 滑动时 主动通知搜索页面隐藏输入法
            if(searchView != null){
                searchView.showSearchEmpty();
            }
            return false;
        });
        adapter = new PosterAdapter(getContext(), 3);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure tracking is enabled only while the list is idle and turned off during
                // any drag or fling.
                TaskExecutor.executeTask(()->{
                    ExposureHelper.getInstance().setEnabled(newState == RecyclerView.SCROLL_STATE_IDLE);
                });

            }
        });
        // Opens the full poster list and records the click with the analytics SDK.
        getMoreView.setOnClickListener(v -> {
            Router.forUrl(getActivity(), RouterConstants.buildUri("post/list")).navigate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // On a tap the keyword is first saved through EventBus; index is 1-based, so position 0
        // becomes "1" and a negative position gives null.
        adapter.setPosterListener((position, posterInfo) -> {
            EventBus.getDefault().post(new HomeSearchSaveKeywordEvent());
            String index = position >= 0 ? String.valueOf(position + 1) : null;
            List<PosterInfo> posters = adapter.getItems();
            String start = "0";
            if (posters != null && !posters.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                StringBuilder template = new StringBuilder();
                StringBuilder diySb = new StringBuilder();
                StringBuilder diyUrl = new StringBuilder();
                PosterListDescription tips = new PosterListDescription();
                StringBuilder thumbnailurl = new StringBuilder();
                StringBuilder types = new StringBuilder();
                String viewPath = RouterConstants.buildUri("post/view");
                String type = "1";
                boolean checked = false;
                // The type extra is "1" unless the tapped poster has type 2, which sends "0".
                if (posterInfo.type == 2) {
                    type = "0";
                }
                // Builds parallel lists with a comma after every entry, including empty ones, so
                // the nth slot of each string describes the same poster; ids 5 and 9 give "5,9,".
                for (PosterInfo info : posters) {
                    sb.append(info.id).append(",");
                    template.append(info.templateType == null ? "" : info.templateType).append(",");
                    diySb.append(info.diyStatus == null ? "" : info.diyStatus).append(",");
                    if (StringUtils.isNotEmpty(info.diyBgUrl)) {
                        diyUrl.append(info.diyBgUrl);
                    }
                    diyUrl.append(",");
                    if (StringUtils.isNotEmpty(info.thumbnailUrl)) {
                        thumbnailurl.append(info.thumbnailUrl);
                    }
                    thumbnailurl.append(",");
                    tips.descList.add(info.description);
                    // Type 3 is kept as 3 and any other type is sent as 2.
                    types.append(info.type == 3 ? 3 : 2).append(",");
                    // start becomes the list index of the first poster whose id matches the tapped
                    // one; with no match it stays "0".
                    if (!checked && info.id == posterInfo.id) {
                        start = String.valueOf(posters.indexOf(posterInfo));
                        checked = true;
                    }
                }
                Router.forUrl(getContext(), viewPath)
                        .withString("ids", sb.toString())
                        .withString("templates_type", template.toString())
                        .withString("diy_status", diySb.toString())
                        .withString("diy_bg_url", diyUrl.toString())
                        .withSerializable("description", tips)
                        .withString("types", types.toString())
                        .withString("thumbnailurl", thumbnailurl.toString())
                        .withString("start", start)
                        .withString("type", StringUtils.isEmpty(type) ? "0" : type)
                        .withString("outer_channel", getOuterChannel())
                        .withString("content_list", index)
                        .navigate();
                // position is passed raw; the annotation on analyListClick marks it to be reported
                // plus one.
                analyListClick(
                        getModuleName(), //模块名称
                        String.valueOf(posterInfo.id), //objectId
                        posterInfo.title, //模板标题
                        posterInfo.type == 3 ? "金句" : SharePosterFragment.getPosterTypeName(1, posterInfo.diyStatus, posterInfo.templateType),
                        getOuterChannel(),
                        "海报",
                        listStatus,
                        position
                );
            }
        });
        // Called once the views are built, passing getMoreView and the module name to the
        // button-click tracker.
        analyAppClick(getContext(), getMoreView, getModuleName());
    }


    @Override
    protected void loadData() {
        // The host is kept only if it implements IHomeSearchView; every later use null-checks
        // searchView.
        if(getActivity() instanceof IHomeSearchView){
            this.searchView = ((IHomeSearchView)getActivity());
        }
        initViews();
    }

    @Override
    protected void onLoadStart() {
        // Loads the stored page, which a new search has reset to 1.
        if (notReady)
            return;
        loadPosters(page);
    }

    @Override
    public void onLoadMore() {
        // The continuation writes page back only after the request finishes, so the next load-more
        // builds on the page actually loaded.
        loadPosters(page + 1);
    }

    @Override
    public void onRefresh() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSearch(HomeSearchEvent event) {
        if(StringUtils.isEmpty(event.getKeyword())){
            adapter.clearItems();
            this.keyword = null;
            page = 1;
        } else {
            if(event.getSearchType() == HomeSearchActivity.SEARCH_TYPE.POSTER) {
                adapter.clearItems();
                page = 1;
                //需要执行查询
                if(hasKeyword(event)){
                    //进行搜索
                    this.keyword = event.getKeyword();
                    searchType = event.getPosition();
                    showContent2();
                    // showLoading hands off to the base class's loading flow; the fetch itself
                    // happens in loadPosters.
                    showLoading();
                }else{
                    //搜索已经执行完，让当前搜索的 fragment 通知 activity 打Log 神策供埋点使用
                    if(this.searchView != null) {
                        // With a null keyword no search runs here, so the host is told right away
                        // that loading is done.
                        this.searchView.hideSearchLoading();
                    }
                    this.keyword = null;
                }
            }else{
                if(hasKeyword(event)){
                    if(this.keyword != null && !this.keyword.equals(event.getKeyword())){ //是不同的搜索词
                        adapter.clearItems();
                        this.keyword = null;
                    }
                }
            }
        }
    }

    private boolean hasKeyword(HomeSearchEvent event){
        return event != null && event.getKeyword() != null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeSearchTextChangeEvent(HomeSearchTextChangeEvent event){
        // Any change to the search text drops the recommend state and resets listStatus to 1.
        updateRecommendState(false);
        if (recommendTipsView != null && event.text != null && TextUtils.isEmpty(event.text)) {
            recommendTipsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared only after the base view setup, opening onLoadStart to real loads.
        notReady = false;
    }

    /**
     * Wraps the arguments, with the int and boolean boxed, into a JoinPoint for searchPointcut and
     * hands it to analySearchAdvice, which reports the event.
     */
    @SensorsTrace("search_return")
    private void analySearch(@SensorsTraceParam("position") String position,
                             @SensorsTraceParam("module") String module,
                             @SensorsTraceParam("keyword") String keyword,
                             @SensorsTraceParam("search_type") int search_type,
                             @SensorsTraceParam("has_result") boolean result) {
        JoinPoint joinPoint = Factory.makeJP(searchPointcut, this, this,
                new Object[]{position, module, keyword, Conversions.intObject(search_type), Conversions.booleanObject(result)});
        analySearchAdvice(this, position, module, keyword, search_type, result, joinPoint,
                SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Set once in the static initializer before any instance can report.
     */
    private static JoinPoint.StaticPart searchPointcut;

    @SensorsTrace("list_click")
    private void analyListClick(@SensorsTraceParam("title") String title,
                                @SensorsTraceParam("object_id") String object_id,
                                @SensorsTraceParam("object_name") String object_name,
                                @SensorsTraceParam("object_type") String object_type,
                                @SensorsTraceParam("outer_channel") String outer_channel,
                                @SensorsTraceParam("inner_channel") String inner_channel,
                                @SensorsTraceParam("status") int status,
                                @SensorsTraceParam(isValueAutoPlusOne = true, value = "position") int position) {
        // Same pattern as analySearch, but for a tapped list item with eight arguments.
        JoinPoint joinPoint = Factory.makeJP(listClickPointcut, this, this,
                new Object[]{title, object_id, object_name, object_type, outer_channel, inner_channel,
                        Conversions.intObject(status), Conversions.intObject(position)});
        analyListClickAdvice(this, title, object_id, object_name, object_type, outer_channel, inner_channel, status,
                position, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static JoinPoint.StaticPart listClickPointcut;

    /**
     * Event type and position values are fixed in the annotation; only context, view and title
     * come from the caller.
     */
    @SensorsTrace(paramsK = {"event_type", "position"}, paramsV = {"按钮点击", "海报"}, type = 5)
    private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View v, @SensorsTraceParam("$title") String title) {
        JoinPoint joinPoint = Factory.makeJP(appClickPointcut, this, this, new Object[]{context, v, title});
        analyAppClickAdvice(this, context, v, title, joinPoint, SensorsTraceHelper.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static JoinPoint.StaticPart appClickPointcut;

    static {
        // Builds the join-point descriptions as soon as the class loads, so the analy methods
        // never see a null static part.
        initJoinPoints();
    }

    /**
     * Describes each analy method by name, declaring class, parameter types, parameter names and
     * return type, all under the method-execution kind.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PosterSearchFragment.java", PosterSearchFragment.class);
        listClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyListClick", "com.alveza.sixapp.poster.fragment.PosterSearchFragment", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:int:int", "title:objectId:objectName:objectType:outerChannel:innerChannel:status:position", "", "void"), 372);
        appClickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.poster.fragment.PosterSearchFragment", "android.content.Context:android.view.View:java.lang.String", "context:view:title", "", "void"), 380);
        searchPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("2", "analySearch", "com.alveza.sixapp.poster.fragment.PosterSearchFragment", "java.lang.String:java.lang.String:java.lang.String:int:boolean", "position:module:keyword:searchType:hasResult", "", "void"), 388);
    }

    private static final Object analyAppClickAdvice(PosterSearchFragment fragment, Context context, View v, String title,
            JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // Reports only when the method carries SensorsTrace; any exception from reporting is
        // swallowed so analytics cannot break the UI, and the empty body still runs afterwards.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.traceEvent(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }
        doAnalyAppClick(fragment, context, v, title, proceedingJoinPoint);
        return null;
    }

    private static final Object analyListClickAdvice(PosterSearchFragment fragment, String title, String objectId,
            String objectName, String objectType, String outerChannel, String innerChannel, int status, int position,
            JoinPoint joinPoint, SensorsTraceHelper helper, ProceedingJoinPoint proceedingJoinPoint) {
        // Same report-then-run sequence as analyAppClickAdvice, for list clicks.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.traceEvent(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }
        doAnalyListClick(fragment, title, objectId, objectName, objectType, outerChannel, innerChannel, status, position,
                proceedingJoinPoint);
        return null;
    }

    private static final Object analySearchAdvice(PosterSearchFragment fragment, String position, String module,
            String keyword, int searchType, boolean hasResult, JoinPoint joinPoint, SensorsTraceHelper helper,
            ProceedingJoinPoint proceedingJoinPoint) {
        // Same report-then-run sequence, for search results.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                SensorsTraceHelper.traceEvent(helper, method, proceedingJoinPoint.getThis(), proceedingJoinPoint.getArgs());
            } catch (Exception e) {
                // 埋点异常忽略
            }
        }
        doAnalySearch(fragment, position, module, keyword, searchType, hasResult, proceedingJoinPoint);
        return null;
    }

    // 埋点方法本身无逻辑，上报由注解信息完成
    private static final void doAnalyAppClick(PosterSearchFragment fragment, Context context, View v, String title, JoinPoint joinPoint) {
    }

    /**
     * Empty, like doAnalyAppClick; the report has already been sent by the advice.
     */
    private static final void doAnalySearch(PosterSearchFragment fragment, String position, String module, String keyword, int searchType, boolean hasResult, JoinPoint joinPoint) {
    }

    private static final void doAnalyListClick(PosterSearchFragment fragment, String title, String objectId, String objectName, String objectType, String outerChannel, String innerChannel, int status, int position, JoinPoint joinPoint) {
    }
}
