/*
 * Customer list screen contract for tab and page selection, empty state and load completion.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.iview.IView;

public interface CustomersView extends IView {
    void selectTab(int position);
    void showPager(int position);

    void showEmpty();

    void onLoadComplete();
}
