/*
 * Shows learning search results for one search type, taken from the fragment arguments, and
 * reloads them when a matching LearnSearchEvent arrives on the main thread. onLearnSearch stores
 * the keyword and search way; onRefresh and onLoadMore run loadSearchResults, which queries
 * LearnStore in the background and applies the results on the UI thread only if the keyword is
 * unchanged. Results come in blocks of 20, and the host activity is told to hide loading and to
 * show or clear its history. Analytics fire once per new keyword, checked against a static
 * last-reported keyword.
 */
package com.alveza.sixapp.learn.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.activity.LearnSearchActivity;
import com.alveza.sixapp.learn.adapter.LearnSearchResultAdapter;
import com.alveza.sixapp.learn.event.LearnSearchEvent;
import com.alveza.sixapp.learn.interfaces.ILearnSearchView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnSearchResultFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private ILearnSearchView searchView;
    private String keyword;
    /**
     * Item offset of the latest request: 0 on refresh, or the current result count on load-more.
     */
    int offset = 0;
    private XRecyclerView recyclerView;
    private LearnSearchResultAdapter adapter;
    /**
     * Stays true until onViewCreated, so searches requested before the view exists are ignored.
     */
    private boolean notReady = true;
    private LearnSearchActivity.SEARCH_TYPE searchType;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_learn_search_result;
    }

    /**
     * Reads the search type from the arguments only once; loadData and onLearnSearch both call it
     * so event matching works even when an event arrives first.
     */
    private void ensureSearchType() {
        if (searchType != null) return;

        Bundle bundle = getArguments();
        if (bundle != null) {
            searchType = (LearnSearchActivity.SEARCH_TYPE) bundle.getSerializable("searchType");
        }
    }

    private void initRecyclerView() {
        recyclerView = getRootView().findViewById(R.id.recyclerview);
        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LearnSearchResultAdapter(getContext());
        adapter.setSearchType(searchType);
        recyclerView.setAdapter(adapter);
        // Pull-refresh and load-more both start off; load-more is switched on only after a full
        // page of results.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);
        // Any touch on the list hides the host's loading state, and returning false passes the
        // touch on to the list so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // list touched
                searchView.hideLoading();
                return false;
            }
        });
    }

    @Override
    protected void loadData() {

        // searchView is set only when the host activity implements ILearnSearchView, and later
        // calls on it assume that it does.
        if (getActivity() instanceof ILearnSearchView) {
            searchView = (ILearnSearchView) getActivity();
        }
        ensureSearchType();
        initRecyclerView();
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    /**
     * Counts the adapter's items, or 0 before the adapter is built.
     */
    public int getResultCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * page goes to LearnStore as given, and for load-more it is the current item count rather than
     * a page number, e.g. 20 after one full page.
     */
    private void loadSearchResults(final int page) {
        if (notReady) {
            return;
        }
        // Captures the keyword at request time so the callback can compare it with the field and
        // drop results from an older search.
        final String keyword = this.keyword;

        Task.callInBackground(new Callable<List>() {
            @Override
            public List call() throws Exception {
                return ServiceManager.get(LearnStore.class).doLearnSearch(keyword, 20, page, searchType.value);
            }
        }).continueWith(new Continuation<List, Void>() {
            @Override
            public Void then(Task<List> task) throws Exception {
                // Drops the result when the view is gone or the keyword changed meanwhile, e.g. a
                // search for one word finishing after another was entered.
                if (getView() == null || recyclerView == null || keyword == null || !keyword.equals(LearnSearchResultFragment.this.keyword)) {
                    return null;
                }

                List results = task.getResult();
                if (!task.isFaulted()) {
                    if (page == 0) {
                        adapter.replaceItems(results);
                    } else {
                        adapter.addAll(results);
                    }
                    reportSearchResult(LearnSearchResultFragment.this.keyword, results != null && !results.isEmpty());
                    // A full page of 20 means more may exist: 20 results enable load-more, while 7
                    // disable it and show the no-more footer because items exist.
                    boolean hasMore = results != null && results.size() >= 20;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore && getResultCount() > 0);
                }
                // Runs after failures too; when nothing is shown, the host clears its history.
                if (getResultCount() == 0) {
                    searchView.clearHistory();
                }
                LoadHelper.Options options = new LoadHelper.Options(LoadHelper.resolveCode(task, false), getLoadController(), getResultCount() == 0);
                // A toast appears only when the request failed and no results are shown, so a
                // failed load-more keeps the existing items silently.
                options.setShowToast(task.isFaulted() && getResultCount() == 0);
                LoadHelper.handleOptions(options);
                searchView.showHistoryEmpty();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onLoadMore() {
        offset = getResultCount();
        loadSearchResults(offset);
    }

    @Override
    public void onDestroyView() {
        // Clearing the static last-reported keyword lets the same keyword be reported again once
        // the view is rebuilt.
        lastKeyword = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadSearchResults(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here on loadSearchResults is allowed to run.
        notReady = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLearnSearch(LearnSearchEvent event) {
        ensureSearchType();
        // An empty keyword clears the results whatever the event's search type is.
        if (StringUtils.isEmpty(event.getKeyword())) {
            adapter.clearItems();
            keyword = null;
            return;
        }
        // Events for another search type matter only when they carry a different keyword; then
        // this instance drops its results so it does not keep showing an older search.
        if (event.getSearchType() != searchType) {
            if (hasKeyword(event) && keyword != null && !keyword.equals(event.getKeyword())) {
                adapter.clearItems();
                keyword = null;
            }
            return;
        }
        if (hasKeyword(event)) {
            // A new keyword restarts paging at offset 0, while repeating the same keyword keeps
            // the offset.
            if (!event.getKeyword().equals(keyword)) {
                offset = 0;
            }
            keyword = event.getKeyword();
            searchWay = event.getSearchWay();
            adapter.setKeyword(keyword);
            showContent2();
            showLoading();
        } else {
            // Without a keyword from the matching type, the host is told to show and clear its
            // history instead of searching.
            searchView.showHistoryEmpty();
            searchView.clearHistory();
        }
    }

    // Tracking is done through the EventTrace and SensorsTrace annotations
    @EventTrace("app-study-searchbox_search")
    @SensorsTrace(value = "search_return", paramsK = "module", paramsV = "学习首页")
    public void analyLearnSearch(@EventTraceParam("from") @SensorsTraceParam("keyword") String keyword,
                                 @EventTraceParam("type") int type,
                                 @SensorsTraceParam("search_type") int searchType,
                                 @SensorsTraceParam("has_result") boolean hasResult) {
    }

    /**
     * Reports analytics only for a keyword that differs from the last reported one, so load-more
     * pages of the same search are not counted again; the type argument is 1 with results and 0
     * without, and searchWay is sent as search_type.
     */
    public void reportSearchResult(String keyword, boolean hasResult) {
        if (keyword != null && !keyword.equals(lastKeyword)) {
            analyLearnSearch(keyword, hasResult ? 1 : 0, searchWay, hasResult);
        }
        lastKeyword = keyword;
    }

    private boolean hasKeyword(LearnSearchEvent event) {
        return (event != null && event.getKeyword() != null);
    }

    private int searchWay;
    /**
     * Static, so it is shared by all instances: a keyword reported by one instance is not reported
     * again by another until the keyword changes or a view is destroyed.
     */
    private static String lastKeyword;
}
