/*
 * Contract for a screen that takes a list of items, returns the selected ones, refreshes, accepts
 * an Intent and exposes its load controller.
 */
package com.alveza.sixapp.product.view;

import android.content.Intent;

import com.alveza.sixapp.loadControll.BaseLoadController;

import java.util.List;

public interface IChoiceFilterView {
    boolean isFinishing();

    void setItems(List selectedProducts);

    void refresh();

    BaseLoadController getLoadController();

    void handleIntent(Intent intent);

    List getSelectedItems();
}
