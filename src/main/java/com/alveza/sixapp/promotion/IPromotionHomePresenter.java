/*
 * Presenter for the promotion home screen: loads categories and the recommended-workmate info, and
 * returns it.
 */
package com.alveza.sixapp.promotion;

import com.alveza.sixapp.entity.RecommendWorkmateInfo;

public interface IPromotionHomePresenter extends IPromotionPresenter
{
    void loadCategories();

    void loadRecommendWorkmate();

    RecommendWorkmateInfo getRecommendWorkmate();
}
