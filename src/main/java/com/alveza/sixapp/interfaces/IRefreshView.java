/*
 * View contract for a refreshable list of T, through which a caller replaces or appends items,
 * toggles refreshing, load-more and the empty state, and sets the last refresh timestamp.
 */
package com.alveza.sixapp.interfaces;

import java.util.List;

public interface IRefreshView<T> {
  public void setItems(List<T> items);
  public void setRefreshing(boolean refreshing);
  public void onRefreshComplete();
  public void appendItems(List<T> items);
  public void setHasMore(boolean hasMore);
  public List<T> getItems();
  public void setEmptyVisible(boolean emptyVisible);
  void showEmpty();
  public void setLoadMoreEnabled(boolean enabled);
  public void setRefreshTime(long ts);
}
