/*
 * Shows a paged list of articles fetched with ReaderStore.getBeReadArticleList, 20 per page, in an
 * XRecyclerView that supports pull-to-refresh and load-more. A refresh clears the "article_read"
 * notices and reloads page 1, and load-more asks for the page after the last one that loaded. Each
 * request runs on a background thread through a bolts Task, and its result is handled on the UI
 * thread. Page 1 replaces the adapter data, later pages are appended, and a full page keeps
 * load-more on. An event-bus subscriber passes incoming read notices straight to the adapter,
 * creating it first if needed.
 */
package com.alveza.sixapp.reader.fragment;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeArticleReadEvent;
import com.alveza.sixapp.data.net.dto.BeReadArticleListDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.reader.adapter.WhoLookMeAdapter;
import com.alveza.sixapp.reader.bean.BeReadArticle;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.Biz.CommonEmptyView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WhoLookMeListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    /**
     * Sent to the server as the page size and compared with the returned count to decide whether
     * another page may exist.
     */
    private static final int PER_PAGE = 20;

    /**
     * Last page that came back successfully; it changes only in the result callback, so a failed
     * load-more asks for the same page again next time.
     */
    private int page;
    private XRecyclerView recyclerView;
    private WhoLookMeAdapter adapter = null;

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

        CommonEmptyView commonEmptyView = new CommonEmptyView(getContext());
        commonEmptyView.setEmptyContent(getString(R.string.be_read_article_no_data));
        recyclerView.setEmptyView(commonEmptyView);

        // The adapter may already exist, because onNoticeArticleReadEvent can create it before the
        // view is built; reusing it keeps articles set by that event.
        if(adapter==null){
            adapter = new WhoLookMeAdapter(getContext());
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Runs on every pull-to-refresh too, since onRefresh calls loadData.
        NoticeManager.clearNotices(new String[]{"article_read"});
        loadBeReadArticles(1);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // For example, after page 2 has loaded, this requests page 3.
        loadBeReadArticles(page + 1);
    }


    /**
     * The parameter page shadows the field; the field is updated from it only after a successful
     * response.
     */
    private void loadBeReadArticles(final int page){
        Task.callInBackground(new Callable<BeReadArticleListDTO>() {
            @Override
            public BeReadArticleListDTO call() throws Exception {
                return ServiceManager.getService(ReaderStore.class).getBeReadArticleList(page,
                        PER_PAGE);
            }

        }).continueWith(new Continuation<BeReadArticleListDTO, Void>() {
            @Override
            public Void then(Task<BeReadArticleListDTO> task) throws Exception {
                // If the content view is gone, all UI work is skipped, including LoadHelper.
                if (WhoLookMeListFragment.this.getContentView() == null) return null;
                // Both indicators are stopped whichever gesture started the request, so neither
                // spinner stays visible.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();

                // The empty view takes half the fragment view's height.
                recyclerView.setEmptyViewHeight((int) (getView().getHeight() / 2f));

                BeReadArticleListDTO dto = task.getResult();
                // In bolts a faulted task yields a null result, so this guard covers failures as
                // well as a null DTO.
                if (!task.isFaulted() && task.isCompleted() && dto != null) {
                    // A DTO without an article list gives null to the adapter for both setData and
                    // addData.
                    List<BeReadArticle> workList = IsSuccessData(dto) ? dto.articleList : null;
                    if (page == 1) {
                        adapter.setData(workList);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        adapter.addData(workList);
                    }
                    WhoLookMeListFragment.this.page = page;
                    // For example, 20 returned items keep load-more on; 13 turn it off and show
                    // the no-more footer.
                    boolean hasMore = IsSuccessData(dto) && dto.articleList.size() ==
                            PER_PAGE;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore);
                }
                // Runs even when the request failed, with whether the adapter is empty, so the
                // load controller can show its own state.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                return null;
            }

        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * A response counts as usable only when both the DTO and its article list are non-null.
     */
    private boolean IsSuccessData(BeReadArticleListDTO data) {
        return data != null && data.articleList != null;
    }



    /**
     * 文章阅读通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeArticleReadEvent(NoticeArticleReadEvent noticeArticleReadEvent){
        // The event can arrive before initRecyclerView has run, so the adapter is created here and
        // initRecyclerView then reuses it.
        if(adapter==null){
            adapter = new WhoLookMeAdapter(getContext());
        }
        adapter.setArticles(noticeArticleReadEvent.noticeList);
    }
}
