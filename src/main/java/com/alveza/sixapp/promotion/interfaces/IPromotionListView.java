/*
 * View side of a promotion list: refreshable Promotion rows plus header scrolling, a title, a
 * finishing check and a refresh entry point.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.interfaces.IRefreshView;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.ui.interfaces.IHeaderScrollingFragment;

public interface IPromotionListView extends IHeaderScrollingFragment, IRefreshView<Promotion> {
    BaseLoadController getLoadController();

    void setTitle(String title);


    boolean isFinishing();

    void onPublisherChanged(Promotion.Publisher publisher);

    void refresh();
}
