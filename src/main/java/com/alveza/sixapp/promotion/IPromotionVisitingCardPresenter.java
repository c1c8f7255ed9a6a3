/*
 * Presenter that loads, returns and updates the user's visiting card from identity, work years and
 * tags.
 */
package com.alveza.sixapp.promotion;

import com.alveza.sixapp.entity.VisitingCard;

public interface IPromotionVisitingCardPresenter extends IPromotionPresenter
{
    void updateVisitingCard(int identity, int workYears, String tags);

    void loadVisitingCard();

    VisitingCard getVisitingCard();
}
