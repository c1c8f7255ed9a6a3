/*
 * View for a paged promotion list, adding error messages, a load controller and an empty-state
 * check to the refresh and header-scrolling contracts.
 */
package com.alveza.sixapp.promotion;

import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.ui.interfaces.IHeaderScrollingFragment;

public interface IPromotionListView extends IRefreshView<Promotion>, IHeaderScrollingFragment {

    void showErrorMessage(String msg);

    BaseLoadController getLoadController();

    void hideEmptyState();

    boolean isEmptyStateShown();
}
