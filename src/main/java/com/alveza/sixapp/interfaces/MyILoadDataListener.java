/*
 * Same shape as ILoadDataListener, except that a failure also reports the request URL along with
 * the error text.
 */
package com.alveza.sixapp.interfaces;

/**
 * Function 数据加载接口回调定义
 */

public interface MyILoadDataListener<D> {
    public void onDataLoaded(int loadType, D data,boolean isOnlyCache);
    public void onRequestFailed(int loadType, String url, String errorInfo);
}
