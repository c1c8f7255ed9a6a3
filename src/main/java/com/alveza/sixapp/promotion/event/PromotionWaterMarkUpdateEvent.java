/*
 * Event with no fields or behaviour; the type itself is the signal.
 */
package com.alveza.sixapp.promotion.event;

public class PromotionWaterMarkUpdateEvent {

    public PromotionWaterMarkUpdateEvent(){

    }
}
