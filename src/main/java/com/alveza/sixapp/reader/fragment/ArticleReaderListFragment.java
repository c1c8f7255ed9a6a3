/*
 * Shows the paged list of readers for one article, identified by the articleid extra in the
 * hosting Activity's intent. loadData reads that id and, if it is non-empty, calls onRefresh,
 * which clears article_read notices and loads page 1; onLoadMore asks for currentPage + 1. Each
 * page of 20 is fetched on a background Bolts task and applied on the UI thread: page 1 replaces
 * the adapter items with the DTO, its read count and its records, and later pages append records.
 * currentPage advances only after a successful page.
 */
package com.alveza.sixapp.reader.fragment;

import android.app.Activity;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.ArticleReaderListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.adapter.ArticleReaderAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 文章阅读用户列表页
 */

public class ArticleReaderListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private ArticleReaderAdapter adapter = null;
    /**
     * Number of the last page that was applied; onLoadMore requests the one after it.
     */
    private int currentPage;

    private String articleId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void initView() {
        // The RecyclerView and adapter are set up before the base initView runs.
        initRecyclerView();
        super.initView();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);

        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setShowFooterWhenNoMore(true);

        adapter = new ArticleReaderAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void loadData() {
        // The cast expects the fragment's context to be an Activity; with a null or empty id
        // nothing is loaded.
        articleId = ((Activity)getContext()).getIntent().getStringExtra("articleid");
        if(!StringUtils.isEmpty(articleId)) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        NoticeManager.clearNotices(new String[]{"article_read"});
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    private void loadPage(final int page) {
        Task.callInBackground(new Callable<ArticleReaderListDTO>() {
            @Override
            public ArticleReaderListDTO call() throws Exception {
                // The page size of 20 must match the full-page test that sets hasMore below.
                return ServiceManager.getService(ReaderStore.class)
                        .getArticleReaderList(articleId, page, 20);
            }
        }).continueWith(new Continuation<ArticleReaderListDTO, Void>() {
            @Override
            public Void then(Task<ArticleReaderListDTO> task) throws Exception {
                // All UI work is skipped if the content view is gone when the result arrives.
                if(getContentView() != null) {
                    // Both the refresh and load-more indicators are stopped whichever load
                    // finished, on success or failure.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    ArticleReaderListDTO dto = task.getResult();
                    // Page data is applied only for a non-faulted task with a DTO; failures still
                    // reach LoadHelper below.
                    if(!task.isFaulted() && task.isCompleted() && dto != null) {
                        // True when records is null; datas is then null too.
                        boolean isPageEmpty = !(dto != null && dto.records != null);
                        List<ArticleReaderListDTO.Record> datas = isPageEmpty ? null : dto.records;
                        if(page == 1) {
                            if(!isPageEmpty){
                                recyclerView.setRefreshTime(System.currentTimeMillis());
                            }
                            // The page 1 list holds the DTO first, then articleReadNum, then the
                            // records.
                            List<Object> dataList = new ArrayList<>();
                            if(dto != null) {
                                // add user's info
                                dataList.add(dto);
                                // add article num info
                                dataList.add(dto.articleReadNum);
                                // add article list
                                if(datas != null) {
                                    dataList.addAll(datas);
                                }
                            }
                            adapter.replaceItems(dataList);
                        } else {
                            // Later pages append only the records.
                            adapter.addAll(datas);
                        }
                        currentPage = page;
                        // A full page means more may exist: 20 records keep load-more on, while 7
                        // records or a null list set no-more.
                        boolean hasMore = !isPageEmpty && datas.size() == 20;
                        recyclerView.setLoadingMoreEnabled(hasMore);
                        recyclerView.setNoMore(!hasMore);
                    }
                    // Reports the task outcome and whether the adapter is empty to the load
                    // controller, on success and on failure.
                    LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
