/*
 * Event carrying a Promotion and its list position. The source field is not set by the constructor
 * and stays null until assigned.
 */
package com.alveza.sixapp.promotion.event;

import com.alveza.sixapp.promotion.bean.Promotion;

public class PromotionUpdateEvent {

    public Promotion promotion;

    public int position;

    public String source;

    public PromotionUpdateEvent(Promotion promotion, int position) {
        this.promotion = promotion;
        this.position = position;
    }
}
