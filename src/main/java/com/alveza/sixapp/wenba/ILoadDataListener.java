/*
 * Callback pair reporting loaded data with a has-more flag, or an error.
 */
package com.alveza.sixapp.wenba;

public interface ILoadDataListener<D> {

    void onDataLoaded(int requestType, D data, boolean isHasMore);

    void onLoadError(int requestType, String msg);
}
