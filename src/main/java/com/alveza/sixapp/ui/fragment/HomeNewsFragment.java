/*
 * Fragment showing a news list in an XListView with pull-to-refresh and load-more. It is the view
 * side of a NewsPresenter. initView builds the presenter and adapter and starts the presenter,
 * which then calls back to set or append data, stop refresh, toggle load-more and report
 * completion. Pull gestures, taps on the empty view and item taps are passed on to the presenter.
 * The presenter is destroyed and cleared in onDestroy, so later callbacks that use it must check
 * for null.
 */
package com.alveza.sixapp.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.alveza.sixapp.R;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.entity.NewsShared;
import com.alveza.sixapp.ui.adapter.NewsAdapter;
import com.alveza.sixapp.ui.extend.BaseFragment;
import com.alveza.sixapp.ui.widget.OnLetterTouchListener;
import com.alveza.sixapp.ui.widget.XListView.XListView;
import com.alveza.sixapp.util.AnalyticsTracker;
import com.alveza.sixapp.util.LogUtil2;
import com.alveza.sixapp.view.NewsListView;

import java.util.List;

public class HomeNewsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NewsListView, OnLetterTouchListener {
    com.alveza.sixapp.presenter.NewsPresenter presenter;
    XListView listView;
    NewsAdapter newsAdapter;
    View emptyView;

    @Override
    protected int getLayoutId() {
        return 2130903157;
    }

    @Override
    protected void initView() {
        listView = (XListView) getRootView().findViewById(R.id.listView);
        // The empty view is found by a number that onClick also matches.
        emptyView = getRootView().findViewById(2131296439);
        emptyView.setVisibility(View.GONE);
        bindListeners();
        initData();
    }

    protected void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        emptyView.setOnClickListener(this);
    }

    /**
     * A new presenter and adapter are made on each call, and the adapter shares that presenter.
     */
    protected void initData() {
        presenter = new com.alveza.sixapp.presenter.NewsPresenter(this);
        newsAdapter = new NewsAdapter(getActivity(), presenter);
        listView.setAdapter(newsAdapter);
        presenter.start();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadSuccess(List<NewsShared.SharedRecode> data) {
        newsAdapter.setData(data);
        // The refresh time is stamped only when a full data set arrives, not when more items are
        // appended.
        listView.setRefreshTime(System.currentTimeMillis());
    }

    @Override
    public void appendNews(List<NewsShared.SharedRecode> data) {
        newsAdapter.appendData(data);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The presenter is null before initView and after onDestroy. A visible page with data
        // shows the list, but this does not hide it when there is no data.
        if (visible && presenter != null) {
            if (presenter.hasData()) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadNothing() {

    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        presenter = null;
    }

    @Override
    public void onLoadComplete() {
        // Stops the footer spinner and cancels any toast from an empty-view tap. It then shows the
        // list or the empty view depending on whether the presenter holds data.
        listView.stopLoadMore();
        ToastUtil.cancel();
        if (presenter.hasData()) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void enableLoadMore() {
        listView.setPullLoadEnable(true);
        listView.setFooterVisible(true);
        listView.setFooterViewBg(-1);
    }

    @Override
    public void disableLoadMore() {
        listView.setFooterVisible(false);
    }

    @Override
    public void stopRefresh() {
        listView.stopRefresh();
    }

    @Override
    public void notifyDataChanged() {
        newsAdapter.notifyDataSetChanged();
    }

    @Override
    public int adjustPosition(int pos) {
        return pos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296439:
                // Ignores taps once onDestroy has cleared the presenter.
                if (presenter == null) return;
                ToastUtil.show(getActivity(),getString(2131427533));
                presenter.loadMore();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil2.debug("-------", view + " " + id + " " + parent);
        // Header rows are ignored. Other positions are shifted past the headers, so with one
        // header, position 3 maps to item 2.
        if (position <= listView.getHeaderViewsCount() - 1) {
            return;
        }
        NewsShared.SharedRecode item = (NewsShared.SharedRecode) newsAdapter.getItem(position - listView.getHeaderViewsCount());
        presenter.openNews(getActivity(), item);
        AnalyticsTracker.onEvent(getActivity(), "page01_status_list");
    }
}
