/*
 * Shows the follow-up record list for the customer whose id and name arrive in the host activity's
 * intent. loadData reads those extras, and initRecyclerView builds the adapter with a fixed title
 * and a FollowListPresenter that loads the first page right away. Pull-to-refresh reloads the
 * first page and scrolling to the end loads the next. The presenter reports back through the
 * IFollowListView methods, which replace or append adapter items and update the recycler's loading
 * state.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.content.Intent;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.iview.IFollowListView;
import com.alveza.sixapp.custom.presenter.FollowListPresenter;
import com.alveza.sixapp.custom.presenter.IFollowListPresenter;
import com.alveza.sixapp.custom.ui.adapter.CustomDevelopmentAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;

/**
 * @描述 跟进记录列表页面
 */
public class FollowListFragment extends NetControlFragment implements XRecyclerView.LoadingListener,IFollowListView {
    private XRecyclerView recyclerView;
    private CustomDevelopmentAdapter adapter;
    private IFollowListPresenter presenter;
    private long customerId;
    private String customerName;

    @Override protected int getContentLayoutId() {
        return R.layout.fragment_follow_list;
    }

    /**
     * Sets up the vertical recycler and adapter, then requests the first page at the end of setup,
     * so onLoadStart only has to show the progress state.
     */
    private void initRecyclerView() {

        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        FastScrollLinearLayoutManager layout = new FastScrollLinearLayoutManager(getActivity());
        layout.setOrientation(FastScrollLinearLayoutManager.VERTICAL);
        layout.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layout);
        adapter = new CustomDevelopmentAdapter(getContext(), customerId, customerName, "跟进记录列表");
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        presenter = new FollowListPresenter(this, customerId);
        presenter.loadFirstPage();
    }


    @Override protected void loadData() {
        // The values come from the activity's intent, not from fragment arguments, so the hosting
        // activity must be started with these extras.
        Intent intent = getActivity().getIntent();
        // A missing extra gives -1 for the id and null for the name; both are passed unchanged to
        // the adapter and the presenter.
        customerId = intent.getLongExtra("customer_id", -1);
        customerName = intent.getStringExtra("customer_name");
        initRecyclerView();
    }

    @Override protected void onLoadStart() {
        this.getLoadController().setStateAndData(1, "just_show_progress");
    }

    @Override public void setRefreshing(boolean refresh) {
        recyclerView.setShowFooterWhenNoMore(refresh);
    }

    @Override public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    @Override public void setEmptyVisible(boolean visible) {
        recyclerView.setLoadingMoreEnabled(visible);
    }

    @Override public void setLoadMoreEnabled(boolean enabled) {
        // Here the enabled flag controls pull-to-refresh on the recycler.
        recyclerView.setPullRefreshEnabled(enabled);
    }

    @Override public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override public boolean isFinishing() {
        // Counts as finishing as soon as the fragment no longer has a view.
        return this.getView() == null;
    }

    @Override public void onRefresh() {
        // A refresh restarts from the first page.
        presenter.loadFirstPage();
    }

    @Override public void setRefreshTime(long time) {
        recyclerView.setRefreshTime(time);
    }

    @Override public void setItems(List items) {
        // Replaces every shown item; appendItems adds a later page to the end instead.
        adapter.replaceItems(items);
    }

    @Override public void setHasMore(boolean hasMore) {
        recyclerView.setNoMore(hasMore);
    }

    @Override public List getItems() {
        return adapter.getItems();
    }

    @Override public void showEmpty() {
        this.recyclerView.loadMoreComplete();
    }

    @Override
    public void appendItems(List items) {
        adapter.addAll(items);
    }
}
