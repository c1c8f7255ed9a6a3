/*
 * View for a tabbed product container holding items of type T. It covers tab switching, title and
 * message text, item add, replace and clear, the refresh spinner, and a load controller.
 */
package com.alveza.sixapp.product;

import com.alveza.sixapp.loadControll.BaseLoadController;

import java.util.List;

public interface IProductContainerView<T> {
    void setCurrentTab(int position);

    void addItem(T item);

    void showTitle(String title);

    void showMessage(String title, String desc);

    void showItems(List<T> items);

    void setRefreshing(boolean show);

    List<T> getItems();

    void clearItems();

    boolean isEmpty();

    BaseLoadController getLoadController();
}
