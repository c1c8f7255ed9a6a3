/*
 * Loads items of type D one page at a time for each tab through a listener, and stores the loaded
 * items per tab.
 */
package com.alveza.sixapp.wenba;

import com.alveza.sixapp.interfaces.ILoadDataListener;

import java.util.List;

public interface IWBTabFragmentBridge<D> {
    void loadPage(int tabId, int page, ILoadDataListener<List<D>> listener);
    void setItems(int tabId, List<D> items);
    List<D> getItems(int tabId);
}
