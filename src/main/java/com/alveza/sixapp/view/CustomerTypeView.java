package com.alveza.sixapp.view;

import com.alveza.sixapp.entity.Custom;

import java.util.List;

/**
 * The customer list of one type (unsold or sold).
 */
public interface CustomerTypeView {
    /**
     * Called once the screen is set up, before the first load.
     */
    void afterInit();

    void onLoadStart();

    void showLoading();

    void onDataLoaded();

    void showCustomers(List<Custom> results);

    void onLoadFailed();

    void onLoadCancel();

    /**
     * result of marking customers as another type.
     */
    void showMarkResult(int result);
}
