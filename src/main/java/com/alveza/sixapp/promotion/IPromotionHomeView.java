/*
 * Callbacks the home presenter uses to show categories, recommended-workmate info or an error
 * message, plus access to the screen's BaseLoadController for loading states.
 */
package com.alveza.sixapp.promotion;

import com.alveza.sixapp.entity.RecommendWorkmateInfo;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.promotion.bean.PromotionCategoriesDTO;

import java.util.List;

public interface IPromotionHomeView
{
    void showRecommendWorkmate(RecommendWorkmateInfo recommendWorkmateInfo);

    void showError(String msg);

    void showCategories(List<PromotionCategoriesDTO.Category> categories);

    BaseLoadController getLoadController();
}
