/*
 * Generic contract for a tabbed item container. Callers read its position, select tabs, add or
 * replace items, toggle load-more, and show errors, dialogs, hints and empty messages.
 */
package com.alveza.sixapp.product.view;

import com.alveza.sixapp.loadControll.BaseLoadController;

import java.util.List;

public interface IProductContainerView<T> {

    int getPosition();

    BaseLoadController getLoadController();

    void addItem(T item);

    void showError(String message);
    void showDialog(String tip, String btnTxt);

    void setItems(List<T> yiConfig);

    void selectTab(int position);
    List<T> getItems();

    void setLoadMoreEnabled(boolean asDefaultOpenDig);


    void showHint(String h);

    void showEmptyMessage(String message);

    void refreshList();

    boolean isEmpty();

    boolean hasMore();
}
