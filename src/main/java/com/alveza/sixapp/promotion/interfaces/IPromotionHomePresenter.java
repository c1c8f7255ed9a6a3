/*
 * Home screen presenter operations, adding home, category, carousel, search, popup and info
 * fetches to IPromotionPresenter.
 */
package com.alveza.sixapp.promotion.interfaces;

public interface IPromotionHomePresenter extends IPromotionPresenter {
    void loadHomeData();

    void fetchByCategory(int categoryId);

    void refreshHome();

    void fetchPromotionCategories();

    void fetchPromotionRewardCarousel();

    void fetchSearchConfig();

    void fetchPopup();

    void fetchPromotionInfo();
}
