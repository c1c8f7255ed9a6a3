/*
 * Load callback keyed by load type that reports either data with a cache-only flag or an error
 * text.
 */
package com.alveza.sixapp.interfaces;

public interface ILoadDataListener<D> {
  void onDataLoaded(int loadType, D data, boolean onlyCache);

  void onLoadFailed(int loadType, String errorInfo);
}
