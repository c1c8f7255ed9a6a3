/*
 * View-side calls the filter presenter makes to show loaded options, read the adapter list,
 * redraw, and return its result.
 */
package com.alveza.sixapp.product;

import android.content.Intent;

import com.alveza.sixapp.loadControll.BaseLoadController;

import java.util.List;

public interface IChoiceFilterView {
    boolean isViewDestroyed();
    void finishWithResult(Intent intent);
    void showFilters(List items);
    List getSelectedItems();
    void refreshAdapter();

    BaseLoadController getLoadController();
}
