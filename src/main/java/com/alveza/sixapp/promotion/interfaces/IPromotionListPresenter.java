/*
 * List presenter operations: first load, paging, and a reload by type string.
 */
package com.alveza.sixapp.promotion.interfaces;

public interface IPromotionListPresenter extends IPromotionPresenter {
    void loadList();

    void loadMore();

    void fetchByType(String type);
}
