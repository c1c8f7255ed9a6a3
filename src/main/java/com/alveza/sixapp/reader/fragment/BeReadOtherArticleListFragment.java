/*
 * Loads, page by page, the read articles for one user, identified by the openid extra in the
 * hosting Activity's intent. Page 1 builds a list of the DTO itself, its articleNum and its
 * articles, which BeReadOtherArticleAdapter shows as user, count and article rows by item type;
 * later pages append articles only. onRefresh clears article_read notices and loads page 1, and
 * onLoadMore asks for currentPage + 1. Each page of 20 is fetched on a background Bolts task and
 * applied on the UI thread.
 */
package com.alveza.sixapp.reader.fragment;

import android.app.Activity;

import bolts.Continuation;
import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.BeReadOtherArticleListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.adapter.BeReadOtherArticleAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 我的文章阅读情况
 */

public class BeReadOtherArticleListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private BeReadOtherArticleAdapter adapter = null;
    /**
     * Number of the last page that was applied; onLoadMore requests the one after it.
     */
    private int currentPage;
    /**
     * Read from the intent in loadData and sent with every page request.
     */
    private String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void initView() {
        initRecyclerView();
        super.initView();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);

        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setShowFooterWhenNoMore(true);

        adapter = new BeReadOtherArticleAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void loadData() {
        // The cast expects the fragment's context to be an Activity; with a null or empty openid
        // nothing is loaded.
        openId = ((Activity) getContext()).getIntent().getStringExtra("openid");
        if (!StringUtils.isEmpty(openId)) {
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
        Task.callInBackground(new Callable<BeReadOtherArticleListDTO>() {
            @Override
            public BeReadOtherArticleListDTO call() throws Exception {
                // The page size of 20 must match the full-page test that sets hasMore below.
                return ServiceManager.getService(ReaderStore.class)
                        .getBeReadOtherArticleList(openId, page, 20);
            }
        }).continueWith(new Continuation<BeReadOtherArticleListDTO, Void>() {
            @Override
            public Void then(Task<BeReadOtherArticleListDTO> task) throws Exception {
                // All UI work is skipped if the content view is gone when the result arrives.
                if(getContentView() != null) {
                    // Both indicators are stopped on success or failure.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    BeReadOtherArticleListDTO dto = task.getResult();
                    if(!task.isFaulted() && task.isCompleted() && dto != null) {
                        // True when articles is null; datas is then null too.
                        boolean isPageEmpty = !(dto != null && dto.articles != null);
                        List datas = isPageEmpty ? null : dto.articles;
                        if(page == 1) {
                            if(!isPageEmpty){
                                recyclerView.setRefreshTime(System.currentTimeMillis());
                            }
                            // The order DTO, articleNum, then articles matches the adapter's user,
                            // count and article rows.
                            List<Object> dataList = new ArrayList<>();
                            if(dto != null) {
                                // add user's info
                                dataList.add(dto);
                                // add article num info
                                dataList.add(dto.articleNum);
                                // add article list
                                if(dto.articles != null){
                                    dataList.addAll(dto.articles);
                                }
                            }
                            // Replaces all items, so a refresh drops any pages appended earlier.
                            adapter.replaceItems(dataList);
                        } else {
                            // Later pages append only the articles, as raw list items.
                            adapter.addAll(datas);
                        }
                        // currentPage advances only after a successful page.
                        currentPage = page;
                        // 20 articles keep load-more on; fewer, or a null list, set no-more.
                        boolean hasMore = !isPageEmpty && dto.articles.size() == 20;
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
