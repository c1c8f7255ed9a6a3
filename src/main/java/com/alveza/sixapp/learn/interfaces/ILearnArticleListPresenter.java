/*
 * Presenter contract for an article list: an initial load plus paged loading of more.
 */
package com.alveza.sixapp.learn.interfaces;

import com.alveza.sixapp.presenter.IXrkPresenter;

public interface ILearnArticleListPresenter extends IXrkPresenter{


    void loadArticles();
    void loadMoreArticles();
}
