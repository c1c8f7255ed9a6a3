/*
 * Watermark view receiving a visiting card and the promotion switches to display.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;

public interface IPromotionWaterMarkView {
    void showVisitingCard(VisitingCard visitingCard);

    void showSwitches(PromotionSwitches promotionSwitches);

}
