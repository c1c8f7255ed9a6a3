/*
 * Generic list view contract for refresh and load-more: it sets, appends and returns items, and
 * switches the refreshing, loading-more, empty and loading states.
 */
package com.alveza.sixapp.promotion;

import java.util.List;

public interface IRefreshView<T> {

    void setTotalCount(long count);

    void setItems(List<T> items);

    void setRefreshing(boolean isRefreshing);

    void appendItems(List<T> items);

    void setLoadMoreEnabled(boolean enable);

    void setEmptyVisible(boolean isVisible);

    void setLoadingMore(boolean isLoadingMore);

    void showLoading();

    void hideLoading();

    List<T> getItems();

}
