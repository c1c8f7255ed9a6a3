/*
 * Shows a vertical list of learning articles whose loading and paging are driven by
 * LearnArticleListPresenter. loadData builds the list, its adapter, a top spacer and an empty
 * view, then creates the presenter with this fragment as its view. onLoadStart, pull-to-refresh
 * and load-more all call into the presenter, which sends items and list flags back through the
 * ILearnArticleListView methods below. The presenter only exists after loadData, so a refresh or
 * load-more before it would hit a null presenter.
 */
package com.alveza.sixapp.learn.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.adapter.LearnArticleAdapter;
import com.alveza.sixapp.learn.interfaces.ILearnArticleListPresenter;
import com.alveza.sixapp.learn.interfaces.ILearnArticleListView;
import com.alveza.sixapp.learn.presenter.LearnArticleListPresenter;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.List;

public class LearnArticleListFragment extends NetControlFragment implements XRecyclerView.LoadingListener, ILearnArticleListView {

    private ILearnArticleListPresenter presenter;
    private XRecyclerView recyclerView;
    private LearnArticleAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview_layout;
    }

    @Override
    protected void loadData() {
        recyclerView = getRootView().findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LearnArticleAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // A blank header 10dp tall gives the first article a top gap without changing the item
        // layout.
        View headerView = new View(getContext());
        ViewUtils.setHeight(headerView, getResources().getDimensionPixelSize(R.dimen.dp_10));
        recyclerView.addHeaderView(headerView);
        LearnEmptyView emptyView = new LearnEmptyView(getActivity());
        // getText returns a CharSequence, and the cast holds only while this string resource
        // carries no styling markup.
        emptyView.setEmptyContent((String) getText(R.string.recommond_empty));
        recyclerView.setEmptyView(emptyView);
        // Created last, because the view methods the presenter calls rely on the list and adapter
        // built above.
        presenter = new LearnArticleListPresenter(this);
    }

    @Override
    protected void onLoadStart() {
        onRefresh();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        recyclerView.setShowFooterWhenNoMore(isRefreshing);
    }

    @Override
    public void onRefreshComplete() {
        recyclerView.refreshComplete();
    }

    @Override
    public void setEmptyVisible(boolean isLast) {
        recyclerView.setLoadingMoreEnabled(isLast);
    }

    @Override
    public void setLoadMoreEnabled(boolean has) {
        recyclerView.setPullRefreshEnabled(has);
    }

    @Override
    public void onLoadMore() {
        presenter.loadMoreArticles();
    }

    /**
     * Reports finishing whenever the fragment has no view, before creation or after destruction,
     * so the presenter can tell there is nowhere to show results.
     */
    @Override
    public boolean isFinishing() {
        return getView() == null;
    }

    @Override
    public void onRefresh() {
        presenter.loadArticles();
    }

    @Override
    public void setRefreshTime(long refreshTime) {
        recyclerView.setRefreshTime(refreshTime);
    }

    /**
     * replaceItems swaps the whole list for a first page, while appendItems below adds a further
     * page to the end.
     */
    @Override
    public void setItems(List items) {
        adapter.replaceItems(items);
    }

    @Override
    public void setHasMore(boolean mHasMore) {
        recyclerView.setNoMore(mHasMore);
    }

    /**
     * Hands the presenter the adapter's current list so it can see what is already shown.
     */
    @Override
    public List getItems() {
        return adapter.getItems();
    }

    @Override
    public void showEmpty() {
        recyclerView.loadMoreComplete();
    }

    @Override
    public void appendItems(List items) {
        adapter.addAll(items);
    }
}
