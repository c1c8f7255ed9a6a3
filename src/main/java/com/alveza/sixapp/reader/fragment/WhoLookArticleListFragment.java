/*
 * Shows who read a given article, keyed by the articleid extra of the hosting activity, paging
 * through ReaderStore in pages of 20 with bolts background tasks. loadData reads the id and
 * refreshes only when it is non-empty. Refresh clears the article_read notices and loads page 1,
 * and load-more asks for currentPage + 1. Page 1 rebuilds the list with header items ahead of the
 * reader records, later pages append records, and currentPage advances only on success.
 */
package com.alveza.sixapp.reader.fragment;

import android.app.Activity;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.WhoLookArticleListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.adapter.WhoLookArticleAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WhoLookArticleListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {

    /**
     * Set in loadData from the intent and sent with each request.
     */
    private String articleId;

    private XRecyclerView recyclerView;
    private WhoLookArticleAdapter adapter = null;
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
        recyclerView.setLoadingMoreEnabled(true);
        // Keeps the footer visible once no-more is set after a short page.
        recyclerView.setShowFooterWhenNoMore(true);
        adapter = new WhoLookArticleAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Requires an Activity as context, since the intent is read through the cast.
        articleId = ((Activity) getContext()).getIntent().getStringExtra("articleid");
        if (!StringUtils.isEmpty(articleId)) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        NoticeManager.clearNotices(new String[]{"article_read"});
        loadReaders(1);
    }

    @Override
    public void onLoadMore() {
        loadReaders(currentPage + 1);
    }

    private void loadReaders(final int page) {
        Task.callInBackground(new Callable<WhoLookArticleListDTO>() {
            @Override
            public WhoLookArticleListDTO call() throws Exception {
                return ServiceManager.getService(ReaderStore.class).getWhoLookArticleList(articleId, page, 20);
            }
        }).continueWith(new Continuation<WhoLookArticleListDTO, Void>() {
            @Override
            public Void then(Task<WhoLookArticleListDTO> task) throws Exception {
                // Drops the result when the fragment's view no longer exists, so no view is
                // touched after it is gone.
                if (getRootView() == null) {
                    return null;
                }
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                WhoLookArticleListDTO dto = task.getResult();
                if (!task.isFaulted() && task.isCompleted() && dto != null) {
                    boolean hasFullPage = false;
                    List<WhoLookArticleListDTO.Record> articleEntityList = null;
                    boolean flag = dto != null && dto.records != null;
                    if (flag) {
                        articleEntityList = dto.records;
                    }
                    if (page == 1) {
                        //下拉刷新时间更新
                        if (flag) {
                            recyclerView.setRefreshTime(System.currentTimeMillis());
                        }
                        List<Object> items = new ArrayList<>();
                        if (dto != null) {
                            // Row order on page 1 is the DTO, then articleReadNum, then each
                            // record.
                            items.add(dto);
                            items.add(dto.articleReadNum);
                            if (articleEntityList != null) {
                                items.addAll(articleEntityList);
                            }
                        }
                        adapter.replaceItems(items);
                    } else {
                        // Later pages add only the records.
                        adapter.addAll(articleEntityList);
                    }
                    // Set only on a usable response, so a failed load-more asks for the same page
                    // again.
                    currentPage = page;
                    // Example: 20 records enable load-more; 5 records or no record list disable it
                    // and show the no-more footer.
                    hasFullPage = flag && (articleEntityList.size() == 20);
                    recyclerView.setLoadingMoreEnabled(hasFullPage);
                    recyclerView.setNoMore(!hasFullPage);
                }
                // Called on every outcome, so the load controller can show an error or empty state
                // when the adapter has nothing.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
