/*
 * Presenter contract for the learn home screen: initial load, refresh, and loading one tab by id.
 */
package com.alveza.sixapp.learn.interfaces;

import com.alveza.sixapp.presenter.IXrkPresenter;

public interface ILearnHomePresenter extends IXrkPresenter {

    void loadHome();
    void refreshHome();
    void loadHomeTab(int id);

}
