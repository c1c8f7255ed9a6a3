/*
 * View for promotion switch settings: shows the switches and a visiting card, and enables or
 * disables the switches.
 */
package com.alveza.sixapp.promotion.interfaces;

import com.alveza.sixapp.entity.VisitingCard;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.promotion.bean.PromotionSwitches;

public interface IPromotionSetSwitchesView {

    BaseLoadController getLoadController();

    void showSwitches(PromotionSwitches promotionSwitches);

    void showVisitingCard(VisitingCard promotionData);

    void setSwitchEnabled(boolean enabled);

}
