/*
 * View callbacks that toggle a loading indicator and show an empty state, a count or one customer.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.iview.IView;

public interface CustomArchivesView extends IView {
    void showLoading();

    void showEmpty();

    void showArchivesCount(int size);

    void showArchivesCustom(Custom c);

    void hideLoading();
}
