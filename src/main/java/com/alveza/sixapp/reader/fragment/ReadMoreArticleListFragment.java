/*
 * Shows the other articles a given reader has read, keyed by the openid extra of the hosting
 * activity, in pages of 20 loaded through ReaderStore in a bolts background task. loadData reads
 * the id and starts a refresh only when it is non-empty. Refresh clears the article_read notices
 * and loads page 1, while load-more asks for currentPage + 1. Results are applied on the UI
 * thread: page 1 rebuilds the whole list and later pages append.
 */
package com.alveza.sixapp.reader.fragment;

import android.app.Activity;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.ReadMoreArticleListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.adapter.ReadMoreArticleAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 该读者读过的其他文章列表
 */

public class ReadMoreArticleListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {

    /**
     * Read in loadData, not initView, and used by every request.
     */
    private String openId;

    private XRecyclerView recyclerView;
    private ReadMoreArticleAdapter adapter = null;
    private int currentPage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void initView() {
        initRecyclerView();
        // The base initView starts loadData once the views above exist.
        super.initView();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);
        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
        // Load-more starts enabled; each successful response then sets it from whether the page
        // was full.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setShowFooterWhenNoMore(true);
        adapter = new ReadMoreArticleAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // getContext is cast to Activity to read the extra, so the fragment must be hosted by an
        // activity.
        openId = ((Activity) getContext()).getIntent().getStringExtra("openid");
        if (!StringUtils.isEmpty(openId)) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Every refresh, including the first load, clears the article_read notices before
        // fetching.
        NoticeManager.clearNotices(new String[]{"article_read"});
        loadArticles(1);
    }

    @Override
    public void onLoadMore() {
        loadArticles(currentPage + 1);
    }

    private void loadArticles(final int page) {
        Task.callInBackground(new Callable<ReadMoreArticleListDTO>() {
            @Override
            public ReadMoreArticleListDTO call() throws Exception {
                return ServiceManager.getService(ReaderStore.class).getReadMoreArticleList(openId, page, 20);
            }
        }).continueWith(new Continuation<ReadMoreArticleListDTO, Void>() {
            @Override
            public Void then(Task<ReadMoreArticleListDTO> task) throws Exception {
                // A null root view means the fragment's view is gone, so the result is dropped
                // without touching any view.
                if (getRootView() == null) {
                    return null;
                }
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                ReadMoreArticleListDTO dto = task.getResult();
                if (!task.isFaulted() && task.isCompleted() && dto != null) {
                    boolean hasFullPage = false;
                    List articleEntityList = null;
                    boolean flag = dto != null && dto.articles != null;
                    if (flag) {
                        articleEntityList = dto.articles;
                    }
                    if (page == 1) {
                        //下拉刷新时间更新
                        if (flag) {
                            recyclerView.setRefreshTime(System.currentTimeMillis());
                        }
                        List<Object> items = new ArrayList<>();
                        if (dto != null) {
                            // The first page is laid out as the DTO itself, then articleNum, then
                            // the articles, so the adapter gets header items ahead of the rows.
                            items.add(dto);
                            items.add(dto.articleNum);
                            if (dto.articles != null) {
                                items.addAll(dto.articles);
                            }
                        }
                        adapter.replaceItems(items);
                    } else {
                        // Later pages append only the article entries.
                        adapter.addAll(articleEntityList);
                    }
                    // currentPage moves only on a non-faulted, non-null response, so a failed
                    // load-more retries the same page.
                    currentPage = page;
                    // Example: 20 articles keep load-more on; 12 articles or no article list turn
                    // it off and show the no-more footer.
                    hasFullPage = flag && dto.articles.size() == 20;
                    recyclerView.setLoadingMoreEnabled(hasFullPage);
                    recyclerView.setNoMore(!hasFullPage);
                }
                // Runs after both success and failure, so the load controller sees the outcome and
                // whether the adapter is empty.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
