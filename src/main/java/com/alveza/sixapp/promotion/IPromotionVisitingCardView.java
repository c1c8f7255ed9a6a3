/*
 * View callbacks to show a visiting card and toggle progress.
 */
package com.alveza.sixapp.promotion;

import com.alveza.sixapp.entity.VisitingCard;

public interface IPromotionVisitingCardView
{
    void showVisitingCard(VisitingCard visitingCard);

    void showProgress(boolean show);
}
