/*
 * Generic list-refresh contract: replace or append items, and toggle refreshing, load-more,
 * footer, no-more-data and empty states, plus a refresh time.
 */
package com.alveza.sixapp.product.view;

import java.util.List;

public interface IRefreshView<T> {

    void setItems(List<T> queryProducts);

    void setRefreshing(boolean b);

    void onRefreshComplete();


    void appendItems(List<T> aLong);

    void setLoadMore(boolean b);

    List<T> getItems();

    void setNoMoreData(boolean isLoadMoreEnd);

    void hideEmpty();

    void setFooterVisible(boolean b);

    void setRefreshTime(long l);
}
