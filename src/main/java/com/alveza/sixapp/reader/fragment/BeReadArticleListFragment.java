/*
 * Shows the current user's paged list of read articles below a fixed header view, with an empty
 * view for no data. loadData, which onRefresh also uses, clears article_read notices and loads
 * page 1; onLoadMore loads currentPage + 1. Pages of 20 are fetched on a background Bolts task and
 * applied on the UI thread: page 1 replaces the adapter items and later pages append. A
 * main-thread NoticeArticleReadEvent handler also passes notice items to the adapter through
 * setArticles. Both that handler and initRecyclerView create the adapter only if it is null, so
 * whichever runs first creates it.
 */
package com.alveza.sixapp.reader.fragment;

import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeArticleReadEvent;
import com.alveza.sixapp.data.net.dto.BeReadArticleListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.adapter.BeReadArticleAdapter;
import com.alveza.sixapp.reader.bean.BeReadArticle;
import com.alveza.sixapp.reader.widget.BeReadArticleHeadView;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.Biz.CommonEmptyView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的文章阅读情况
 */

public class BeReadArticleListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private BeReadArticleAdapter adapter = null;
    /**
     * Number of the last page that was applied; onLoadMore requests the one after it.
     */
    private int currentPage;
    /**
     * Header above the list; tapping it opens a help page.
     */
    private BeReadArticleHeadView headView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void initView() {
        // headView is created in initRecyclerView, so initHeadView must run after it.
        initRecyclerView();
        initHeadView();
        super.initView();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) getContentView().findViewById(R.id.recyclerview);
        recyclerView.setLoadingListener(this);

        recyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setShowFooterWhenNoMore(true);

        headView = new BeReadArticleHeadView(getContext());
        recyclerView.addHeaderView(headView);// add head

        // Empty view with this screen's no-data text.
        CommonEmptyView emptyView = new CommonEmptyView(getContext());
        emptyView.setEmptyContent(getString(R.string.be_read_article_no_data));
        recyclerView.setEmptyView(emptyView);

        // Keeps an adapter that the event handler may already have created, together with the
        // notices set on it.
        if(adapter == null) {
            adapter = new BeReadArticleAdapter(getContext());
        }
        recyclerView.setAdapter(adapter);
    }

    private void initHeadView() {
        headView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed help page through the router.
                Router.forUrl(getContext(), "https://help.example/article/5a39dc660cf2c48fea11f931.html").navigate();
            }
        });
    }

    @Override
    protected void loadData() {
        NoticeManager.clearNotices(new String[]{"article_read"});
        loadPage(1);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh is a full reload, and it clears the notices again.
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadPage(currentPage + 1);
    }

    private void loadPage(final int page) {
        Task.callInBackground(new Callable<BeReadArticleListDTO>() {
            @Override
            public BeReadArticleListDTO call() throws Exception {
                // The page size of 20 must match the full-page test that sets hasMore below.
                return ServiceManager.getService(ReaderStore.class)
                        .getBeReadArticleList(page, 20);
            }
        }).continueWith(new Continuation<BeReadArticleListDTO, Void>() {
            @Override
            public Void then(Task<BeReadArticleListDTO> task) throws Exception {
                // All UI work is skipped if the content view is gone when the result arrives.
                if(getContentView() != null) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    // 设置空页面显示在headview底下
                    recyclerView.setEmptyViewHeight((int) (getView().getHeight() / 2f));
                    BeReadArticleListDTO dto = task.getResult();
                    if(!task.isFaulted() && task.isCompleted() && dto != null) {
                        // True when articleList is null; datas is then null too.
                        boolean isPageEmpty = !(dto != null && dto.articleList != null);
                        List<BeReadArticle> datas = isPageEmpty ? null : dto.articleList;
                        if(page == 1) {
                            // Unlike the other lists, page 1 sets the refresh time even when the
                            // list is null.
                            adapter.replaceItems(datas);
                            recyclerView.setRefreshTime(System.currentTimeMillis());
                        } else {
                            adapter.addAll(datas);
                        }
                        // currentPage advances only after a successful page.
                        currentPage = page;
                        // 20 articles keep load-more on; fewer, or a null list, set no-more.
                        boolean hasMore = !isPageEmpty && dto.articleList.size() == 20;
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

    /**
     * Runs on the main thread, so it may update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeArticleReadEvent(NoticeArticleReadEvent event) {
        if(adapter == null) {
            adapter = new BeReadArticleAdapter(getContext());
        }
        // Passes the event's notice list to the adapter.
        adapter.setArticles(event.noticeList);
    }
}
