/*
 * Lists the columns the user subscribes to in a three-column grid, 18 per page, with
 * pull-to-refresh and load-more. loadColumns fetches a page through LearnStore.getMyColumns on a
 * background thread and applies it on the UI thread, page 1 replacing the list and later pages
 * appending to it. currentPage records the last page applied so onLoadMore can ask for the next
 * one. A ViewDealEvent from the column detail screen clears the list and reloads from page 1.
 */
package com.alveza.sixapp.learn.fragment;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.LearnColumnsAdapter;
import com.alveza.sixapp.learn.bean.LearnColumn;
import com.alveza.sixapp.learn.bean.dto.LearnColumnsDTO;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:订阅课栏目列表
 */
public class ColumnSubscribeListFragment extends NetControlFragment implements XRecyclerView.LoadingListener {
    /**
     * Page size; only a page of exactly 18 items enables load-more.
     */
    public static final int PAGE_SIZE = 18;
    private XRecyclerView recyclerView;
    private LearnColumnsAdapter adapter;
    private int currentPage;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_column_list_layout;
    }

    private void loadColumns(final int page) {
        Task.callInBackground(new Callable<LearnColumnsDTO>() {
            @Override
            public LearnColumnsDTO call() throws Exception {
                return ServiceManager.fetchService(LearnStore.class).getMyColumns(page, PAGE_SIZE);
            }
        }).continueWith(new Continuation<LearnColumnsDTO, Void>() {
            @Override
            public Void then(Task<LearnColumnsDTO> task) throws Exception {
                // The reply can land after the view is destroyed; then recyclerView is left
                // untouched.
                if (getView() == null)
                    return null;
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                if (!task.isFaulted() && task.isCompleted()) {
                    LearnColumnsDTO dto = task.getResult();
                    // A missing DTO or column list is passed on to the adapter as null rather than
                    // as an empty list.
                    List<LearnColumn> newItems = dto != null && dto.columns != null ? dto.columns : null;
                    if (page == 1) {
                        adapter.replaceItems(newItems);
                        recyclerView.setRefreshTime(System.currentTimeMillis());
                    } else {
                        adapter.addAll(newItems);
                    }
                    // Set on every successful reply, including an empty one; a failed reply leaves
                    // it unchanged.
                    currentPage = page;
                    // E.g. 18 items gives true; 17 items or an empty list gives false, which
                    // disables load-more and shows the no-more state.
                    boolean hasMore = dto != null && dto.columns != null && !dto.columns.isEmpty() && dto.columns.size() == PAGE_SIZE;
                    recyclerView.setLoadingMoreEnabled(hasMore);
                    recyclerView.setNoMore(!hasMore);
                }
                // Failures reach the load controller as well, together with whether the adapter is
                // empty.
                LoadHelper.handleTask(task, getLoadController(), adapter.isEmpty2());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void loadData() {
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration((new DividerItemDecoration(getActivity(), 0)
                .setDividerColor(Color.TRANSPARENT)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_8))));
        recyclerView.addItemDecoration((new DividerItemDecoration(getActivity(), 1)
                .setDividerColor(Color.TRANSPARENT)
                .setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_8))));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingListener(this);
        recyclerView.setShowFooterWhenNoMore(true);
        adapter = new LearnColumnsAdapter(getActivity(), 4);
        recyclerView.setAdapter(adapter);
        // Load-more stays off until the first reply reports a full page.
        recyclerView.setLoadingMoreEnabled(false);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        emptyView.setEmptyContent(getString(R.string.column_subscribe_empty));
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void onLoadStart() {
        // The first load is a plain refresh of page 1.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadColumns(currentPage + 1);
    }

    @Override
    public void onRefresh() {
        loadColumns(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewDealEvent(ViewDealEvent event) {
        // Only code 1 with the message "ColumnDetailActivity" triggers a reload; clearing first
        // keeps the old columns from showing while page 1 loads.
        if (event.code == 1) {
            if (event.message.equals("ColumnDetailActivity")) {
                adapter.clearItems();
                onRefresh();
            }
        }
    }

}
