/*
 * Shows a two-column grid of material subjects with pull-to-refresh and paging. loadData reads the
 * page type and outer channel, then builds the grid, adapter and presenter. onLoadStart and
 * onRefresh ask the presenter for the first page, and onLoadMore asks for the next. The presenter
 * sends results back through setItems, which replaces the list, and appendItems, which adds to it.
 * Tapping an item opens the subject detail route with the item's id, type and the outer channel.
 */
package com.alveza.sixapp.material.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.entity.MaterialSubject;
import com.alveza.sixapp.material.adapter.MaterialSubjectAdapter;
import com.alveza.sixapp.material.interfaces.MaterialSubjectView;
import com.alveza.sixapp.material.presenter.MaterialSubjectListPresenter;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;

public class MaterialSubjectListFragment extends NetControlFragment implements MaterialSubjectView, XRecyclerView.LoadingListener,
        MaterialSubjectAdapter.MaterialSubjectItemClickListener{

    private XRecyclerView recyclerView;
    private String outerChannel;
    private MaterialSubjectAdapter adapter;
    private int pageType;
    private MaterialSubjectListPresenter presenter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_material_subject;
    }

    @Override
    protected void loadData() {
        Bundle args = getArguments();
        if(args == null) return;

        pageType = args.getInt("subject_page_type");
        outerChannel = args.getString("outer_channel");

        initViews();
    }

    private void initViews() {
        // If the host is finishing nothing is built, so the recycler, adapter and presenter stay
        // null.
        if (isActivityFinished()) return;
        recyclerView = (XRecyclerView) getRootView().findViewById(R.id.recyclerview);
        // Two decorations with color 0, which is fully transparent ARGB, so they only add gaps:
        // 8dp for orientation 0 and 15dp for orientation 1.
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), 0);
        decoration.setDividerColor(0);
        decoration.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_8));
        recyclerView.addItemDecoration(decoration);

        // Reusing the variable does not remove the first decoration, which is already added to the
        // recycler.
        decoration = new DividerItemDecoration(getActivity(), 1);
        decoration.setDividerColor(0);
        decoration.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_15));
        recyclerView.addItemDecoration(decoration);

        // Span count 2 gives two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);
        // The presenter gets pageType here, before onLoadStart triggers the first load.
        presenter = new MaterialSubjectListPresenter(pageType,this);
        adapter = new MaterialSubjectAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Item taps from the adapter arrive in onItemClick.
        adapter.setItemClickListener(this);
    }

    @Override
    protected void onLoadStart() {
        presenter.loadFirstPage();
    }

    @Override
    public void onItemClick(MaterialSubject item, int position) {
        // An item with no id is ignored, so nothing navigates.
        if (item == null || item.materialSubjectId == null) {
            return;
        }
        // The id is sent as a string and the type as an int. The outer channel is passed through
        // unchanged from this fragment's arguments.
        Router.forUrl(getContext(), RouterConstants.buildUri("dailyshow_post/subject"))
                .withString("subject_id", String.valueOf(item.materialSubjectId))
                .withInt("subject_type", item.type)
                .withString("outer_channel", outerChannel)
                .navigate();
    }

    @Override
    public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    @Override
    public boolean isFinishing() {
        return getView() == null;
    }

    @Override
    public void setLoadMoreEnabled(boolean loadmore) {
        recyclerView.setPullRefreshEnabled(loadmore);
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void setRefreshTime(long time) {
        recyclerView.setRefreshTime(time);
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        recyclerView.setLoadingMoreEnabled(isEmpty);
    }

    @Override
    public void showEmpty() {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // A pull refresh reloads from the first page, the same call as the initial load.
        presenter.loadFirstPage();
    }

    @Override
    public void setItems(List<MaterialSubject> items) {
        // Replaces the whole list, which is used for a first page. appendItems adds a later page
        // after it.
        adapter.replaceItems(items);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        recyclerView.setNoMore(hasMore);
    }

    @Override
    public void setRefreshing(boolean refreshable) {
        recyclerView.setShowFooterWhenNoMore(refreshable);
    }

    @Override
    public void appendItems(List<MaterialSubject> items) {
        adapter.addAll(items);
    }

    @Override
    public List<MaterialSubject> getItems() {
        // Returns the adapter's current list, so the presenter can read what is already shown.
        return adapter.getItems();
    }
}
