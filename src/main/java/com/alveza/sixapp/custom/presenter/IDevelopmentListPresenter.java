/*
 * Paging contract for development-record presenters: load the first page, load the next, or
 * refresh.
 */
package com.alveza.sixapp.custom.presenter;

import com.alveza.sixapp.presenter.IXrkPresenter;

public interface IDevelopmentListPresenter extends IXrkPresenter{

    void loadFirstPage();

    void loadNextPage();

    void refresh();
}
