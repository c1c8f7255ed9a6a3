/*
 * Shows mentors in a three-column grid inside the header area of an outer XRecyclerView, below a
 * MasterRecruitView. The outer list supplies pull-to-refresh and load-more, while the grid holds
 * the data. loadMasters fetches one page of 24 in the background and applies it on the UI thread;
 * page 1 replaces the grid's items and later pages append. currentPage advances only after a
 * successful response, and checkNoMoreRunnable is the one pending layout check, replaced on every
 * successful load.
 */
package com.alveza.sixapp.reader.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.ReaderStore;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.reader.adapter.MastersAdapter;
import com.alveza.sixapp.reader.bean.MastersDTO;
import com.alveza.sixapp.reader.widget.MasterRecruitView;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.concurrent.Callable;

/**
 * 导师列表
 */
public class MastersFragment extends NetControlFragment implements XRecyclerView.LoadingListener {

    /**
     * Page size sent to ReaderStore; a response of exactly this many entries is read as meaning
     * more pages may follow.
     */
    private final int pageSize = 24;
    private int currentPage;
    private XRecyclerView recyclerView;
    private MastersAdapter adapter;
    private MasterRecruitView recruitView;
    private TextView emptyView;
    private RecyclerView gridView;
    /**
     * Kept so the previous delayed check can be removed before a new one is posted.
     */
    private Runnable checkNoMoreRunnable;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_masters;
    }

    @Override
    protected void initView() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.mRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        // The outer list gets its own empty MastersAdapter; the visible masters come from the
        // grid's adapter, added as a header below.
        recyclerView.setAdapter(new MastersAdapter());
        recyclerView.setLoadingListener(this);
        recyclerView.setShowFooterWhenNoMore(true);

        recruitView = new MasterRecruitView(getContext());
        recruitView.setSource("master");
        recruitView.setFrom("com.alveza.imbxr://reader/masters");
        recruitView.setContainerPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0, getResources().getDimensionPixelSize(R.dimen.dp_2));
        recyclerView.addHeaderView(recruitView);

        emptyView = (TextView) getRootView().findViewById(R.id.tv_empty);
        gridView = new RecyclerView(getContext());
        // Nested scrolling is off so the grid scrolls with the outer list instead of on its own.
        gridView.setNestedScrollingEnabled(false);
        adapter = new MastersAdapter();
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gridView.setAdapter(adapter);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_8);
        gridView.setPadding(padding, 0, padding, 0);
        recyclerView.addHeaderView(gridView);
        // The base initView starts loadData once the views above exist.
        super.initView();
    }


    @Override
    protected void loadData() {
        loadMasters(1);
    }

    private void loadMasters(final int page) {
        Task.callInBackground(new Callable<MastersDTO>() {
            @Override
            public MastersDTO call() throws Exception {
                return ServiceManager.getService(ReaderStore.class).getMasters(page, pageSize);
            }
        }).continueWith(new Continuation<MastersDTO, Void>() {
            @Override
            public Void then(Task<MastersDTO> task) throws Exception {
                // recyclerView is null if initView has not run; in that case the result is
                // dropped.
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                    MastersDTO dto = task.getResult();
                    if (dto != null && !task.isFaulted()) {
                        currentPage = page;
                        if (page == 1) {
                            adapter.replaceItems(dto.masters);
                        } else {
                            adapter.addAll(dto.masters);
                        }

                        // Example: 24 entries enable load-more and clear no-more; 10 entries, an
                        // empty list or a null list disable load-more and show the no-more footer.
                        boolean hasFullPage = dto.masters != null && dto.masters.size() == pageSize;
                        recyclerView.setLoadingMoreEnabled(hasFullPage);
                        recyclerView.setNoMore(!hasFullPage);
                        if (checkNoMoreRunnable != null) {
                            recyclerView.removeCallbacks(checkNoMoreRunnable);
                        }
                        // After 100 ms, once the grid has laid out, the outer list's height less
                        // the recruit view's height is compared with the grid's height. If it is
                        // larger, the content does not fill the list and the no-more footer is
                        // cleared.
                        recyclerView.postDelayed(checkNoMoreRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView.getHeight() - recruitView.getHeight() > gridView.getHeight()) {
                                    recyclerView.setNoMore(false);
                                }
                            }
                        }, 100);
                    }
                    // The empty text shows whenever the grid adapter has nothing, including after
                    // a failed first load.
                    emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        loadMasters(1);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one that loaded successfully; a failed page is retried
        // with the same number.
        loadMasters(currentPage + 1);
    }
}
