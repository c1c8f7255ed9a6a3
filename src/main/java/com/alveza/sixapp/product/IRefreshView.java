/*
 * Generic view for a refreshable list of T. It supports appending or replacing items, refresh
 * timing, loading-more, empty and error indicators, and refresh start and end callbacks.
 */
package com.alveza.sixapp.product;

import java.util.List;

public interface IRefreshView<T> {
    void setRefreshInterval(long interval);

    void appendItems(List<T> items);
    void setItems(List<T> items);
    void setRefreshing(boolean refreshing);

    void setLoadingMore(boolean visible);
    void setEmptyVisible(boolean visible);
    void setErrorVisible(boolean visible);

    void onRefreshStart();
    void onRefreshEnd();

    List<T> getItems();
}
