package com.alveza.sixapp.ui.interfaces;

import com.alveza.sixapp.iview.IView;

/**
 * 搜索
 */
public interface IHomeSearchView extends IView {

    /**
     * 展示加载状态
     */
    void showLoading();

    /**
     * 隐藏热搜列表
     */
    void hideHotSearch();

    /**
     * 隐藏加载状态
     */
    void hideSearchLoading();

    /**
     * 显示空View
     */
    void showSearchEmpty();

}
