/*
 * Shows a paged list of development records for one customer, with load-more but no
 * pull-to-refresh. newInstance puts the customer id, name, category and title in the fragment
 * arguments. loadData reads them back, and initRecyclerView builds the adapter and
 * DevelopmentListPresent from them. onLoadStart shows the progress state and asks for the first
 * page, scrolling to the end asks for the next, and the presenter answers through the
 * IDevelopmentListView methods. initRecyclerView must run before onLoadStart or onLoadMore,
 * because both use the presenter it creates.
 */
package com.alveza.sixapp.custom.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alveza.sixapp.R;
import com.alveza.sixapp.custom.iview.IDevelopmentListView;
import com.alveza.sixapp.custom.presenter.DevelopmentListPresent;
import com.alveza.sixapp.custom.ui.adapter.CustomDevelopmentAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;

public class DevelopmentListFragment extends NetControlFragment implements XRecyclerView.LoadingListener,IDevelopmentListView {
    private  XRecyclerView recyclerView;
    private CustomDevelopmentAdapter adapter;
    private DevelopmentListPresent presenter;
    /**
     * Set through newInstance and read back from the fragment arguments in loadData;
     * initRecyclerView passes these fields to the adapter and the presenter.
     */
    private long customerId;//客户id
    private String customerName;//客户姓名
    private String title;//标题 发展记录列表标题
    private String category;//类型

    @Override protected int getContentLayoutId() {
        return R.layout.fragment_development_layout;
    }

    /**
     * Builds the recycler with a vertical, auto-measuring layout manager, load-more on,
     * pull-to-refresh off and no footer once there is no more data; the adapter and presenter take
     * the field values set in loadData.
     */
    private void initRecyclerView() {

        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        FastScrollLinearLayoutManager layout = new FastScrollLinearLayoutManager(getActivity());
        layout.setOrientation(FastScrollLinearLayoutManager.VERTICAL);
        layout.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layout);
        adapter = new CustomDevelopmentAdapter(getContext(),customerId, customerName,title);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setShowFooterWhenNoMore(false);
        presenter = new DevelopmentListPresent(this, customerId, category);

    }

    /**
     * Values are stored in fields through private setters and also kept in fragment arguments.
     */
    public static Fragment newInstance(long customerId, String customerName, String category, String title) {
        // Keeping the values in the arguments as well lets loadData recover them when the fragment
        // is recreated with only its arguments.
        DevelopmentListFragment fragment = new DevelopmentListFragment();
        fragment.setCustomerId(customerId);
        fragment.setCustomerName(customerName);
        fragment.setCategory(category);
        fragment.setTitle(title);
        Bundle args = new Bundle();
        args.putLong("customerId", customerId);
        args.putString("customerName", customerName);
        args.putString("category", category);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    private void setCategory(String category)
    {
        this.category = category;
    }
    private  void setCustomerId(long customerId)
    {
          this.customerId = customerId;
    }
    @Override protected void loadData() {
        // Argument values overwrite the fields; with no arguments, the values from the setters
        // remain.
        Bundle args = getArguments();
        if (args != null) {
            customerId = args.getLong("customerId");
            customerName = args.getString("customerName");
            category = args.getString("category");
            title = args.getString("title");
        }
        initRecyclerView();
    }

    @Override protected void onLoadStart() {
        // The progress state is set before the first page request; presenter exists only after
        // loadData has run initRecyclerView.
        this.getLoadController().setStateAndData(1, "just_show_progress");
        presenter.loadFirstPage();
    }

    @Override public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    @Override public void setEmptyVisible(boolean visible) {
        // The presenter's empty signal is applied as the load-more switch.
        recyclerView.setLoadingMoreEnabled(visible);
    }

    @Override public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setLoadingMoreEnabled(enabled);
    }

    @Override public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override public boolean isFinishing() {
        // Counts as finishing as soon as the fragment no longer has a view.
        return this.getView() == null;
    }

    @Override public void onDestroyView() {
        // The presenter is destroyed together with the view, before super.onDestroyView; the field
        // is not set to null.
        if(presenter!=null)
        {
            presenter.onDestroy();
        }
        super.onDestroyView();
    }

    @Override public void onRefresh() {
        presenter.refresh();
    }

    @Override public void setRefreshTime(long time) {
        recyclerView.setRefreshTime(time);
    }

    @Override public void setItems(List list) {
        adapter.replaceItems(list);
    }

    @Override public void setHasMore(boolean hasMore) {
        recyclerView.setNoMore(hasMore);
    }

    @Override public List<Object> getItems() {
        return adapter.getItems();
    }

    @Override public void showEmpty() {
        // Ends the pending load-more on the recycler.
        this.recyclerView.loadMoreComplete();
    }

    @Override
    public void appendItems(List items) {
        // Appends a further page to the items already shown, while setItems replaces them.
        adapter.addAll(items);
    }

    @Override public void setRefreshing(boolean refresh) {
        recyclerView.setShowFooterWhenNoMore(refresh);
    }


}
