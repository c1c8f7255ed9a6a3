/*
 * Shows a three-column grid of learn columns fetched 24 at a time, with pull-to-refresh, load-more
 * and a sort order chosen through ColumnListActivity's sort callback. Every load goes through
 * loadColumns, which calls LearnStore.getColumns on a background thread and applies the reply on
 * the UI thread. currentPage and sortType are the shared state: load-more asks for currentPage + 1
 * under the current sort, and a sort change restarts from page 1. The reply handler uses
 * recyclerView and adapter, so loadData must have built them before any load starts.
 */
package com.alveza.sixapp.learn.fragment;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.activity.ColumnListActivity;
import com.alveza.sixapp.learn.adapter.LearnColumnsAdapter;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.concurrent.Callable;

/**
 * @description:课栏目列表
 */
public class ColumnListFragment extends NetControlFragment implements ColumnListActivity.OnSortClickListener, XRecyclerView.LoadingListener {
    public static final int SORT_DEFAULT = 0;//默认
    public static final int SORT_BY_TIME = 1;
    public static final int SORT_BY_POPULARITY = 2;
    private XRecyclerView recyclerView;
    private LearnColumnsAdapter adapter;
    /**
     * Last page that returned at least one item; an empty or failed reply leaves it unchanged.
     */
    private int currentPage;

    /**
     * Items asked for per page; a reply of exactly this many items is taken to mean more may
     * follow.
     */
    private int pageSize = 24;

    private int spanCount = 3;
    /**
     * Sort sent with every request; a reply is applied only if its sort still equals this value.
     */
    private int sortType = SORT_DEFAULT;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_column_list_layout;
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setAutoMeasureEnabled(true);
        // Transparent dp_8 dividers built with arguments 0 and 1 act only as spacing between grid
        // cells.
        recyclerView.addItemDecoration((new DividerItemDecoration(getActivity(), 0)
                .setDividerColor(Color.TRANSPARENT)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_8))));
        recyclerView.addItemDecoration((new DividerItemDecoration(getActivity(), 1)
                .setDividerColor(Color.TRANSPARENT)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_8))));
        // A zero change duration makes item updates redraw without the change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        // The empty view starts dp_200 tall; loadColumns shrinks it to dp_0 once data arrives and
        // restores dp_200 when page 1 comes back empty.
        recyclerView.setEmptyView(new LearnEmptyView(getContext(),
                getResources().getDimensionPixelOffset(R.dimen.dp_200)));
        adapter = new LearnColumnsAdapter(getActivity(), 3);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
    }

    private void loadFirstPage() {
        loadColumns(1, sortType);
    }

    @Override
    protected void loadData() {
        initRecyclerView();
        initListeners();
    }

    @Override
    protected void onLoadStart() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // Keeps the current sort; with currentPage 2 this requests page 3.
        loadColumns(currentPage + 1, sortType);
    }

    @Override
    public void onSortChanged(int type) {
        // A repeat of the active sort returns without reloading. Any other value, including one
        // outside the three constants, becomes sortType and reloads page 1; e.g. going from
        // SORT_BY_TIME to SORT_BY_POPULARITY calls loadColumns(1, 2), and a late reply still
        // carrying sort 1 is then dropped.
        switch (type) {
            case SORT_DEFAULT:
                if (sortType == SORT_DEFAULT) {
                    return;
                }
                break;
            case SORT_BY_TIME:
                if (sortType == SORT_BY_TIME) {
                    return;
                }
                break;
            case SORT_BY_POPULARITY:
                if (sortType == SORT_BY_POPULARITY) {
                    return;
                }
                break;
        }
        sortType = type;
        loadColumns(1, type);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    private void loadColumns(final int page, final int sort) {
        Task.callInBackground(new Callable<LearnColumnsDTO>() {
            @Override
            public LearnColumnsDTO call() throws Exception {
                LearnStore store = ServiceManager.fetchService(LearnStore.class);
                return store.getColumns(page, pageSize, sort);
            }
        }).continueWith(new Continuation<LearnColumnsDTO, Void>() {
            @Override
            public Void then(Task<LearnColumnsDTO> task) throws Exception {
                // The reply can arrive after the view is gone or after the sort has changed;
                // nothing is touched then.
                if (getRootView() == null || sort != sortType) {
                    return null;
                }
                // Both indicators are stopped whichever gesture started the load, and before the
                // fault check so a failed request does not leave them spinning.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                if (!task.isFaulted() && task.isCompleted()) {
                    LearnColumnsDTO dto = task.getResult();
                    boolean hasData = dto != null && dto.columns != null && !dto.columns.isEmpty();
                    if (hasData) {
                        recyclerView.setEmptyViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_0));
                        currentPage = page;
                        if (page == 1) {
                            recyclerView.setRefreshTime(System.currentTimeMillis());
                            adapter.replaceItems(dto.columns);
                        } else {
                            adapter.addAll(dto.columns);
                        }
                    } else {
                        if (page == 1) {
                            adapter.clearItems();
                            recyclerView.setEmptyViewHeight(getResources().getDimensionPixelOffset(R.dimen.dp_200));
                        }
                    }
                    // With pageSize 24, a reply of 24 items enables load-more; 10 items, or none,
                    // disables it and marks the list as finished.
                    boolean hasMore = hasData && dto.columns.size() == pageSize;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    // False only for an empty first page, where the footer is hidden so the empty
                    // view stands alone; any data, items already shown, or a later page keeps the
                    // footer.
                    boolean showTransparentFooter = hasData || !adapter.isEmpty2() || page != 1;
                    recyclerView.setShowFooterWhenNoMore(showTransparentFooter);
                    recyclerView.setNoMore(!hasMore);
                }
                // Runs for failures too, passing the outcome and whether the adapter is empty to
                // the load controller.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty2());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void initListeners() {
    }
}
