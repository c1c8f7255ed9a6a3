/*
 * Paging contract for follow-record presenters: load the first or the next page.
 */
package com.alveza.sixapp.custom.presenter;

import com.alveza.sixapp.presenter.IXrkPresenter;

public interface IFollowListPresenter extends IXrkPresenter{

    void loadFirstPage();

    void loadNextPage();
}
