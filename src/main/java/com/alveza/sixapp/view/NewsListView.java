package com.alveza.sixapp.view;

import com.alveza.sixapp.entity.NewsShared;

import java.util.List;

/**
 * A paged news list with pull to refresh and load more.
 */
public interface NewsListView {
    void onLoadStart();

    void onLoadSuccess(List<NewsShared.SharedRecode> data);

    void appendNews(List<NewsShared.SharedRecode> data);

    void onLoadNothing();

    void onLoadComplete();

    void enableLoadMore();

    void disableLoadMore();

    void stopRefresh();

    void notifyDataChanged();

    /**
     * The list position of data item pos (headers taken into account).
     */
    int adjustPosition(int pos);

    void onRefresh();

    void onLoadMore();
}
