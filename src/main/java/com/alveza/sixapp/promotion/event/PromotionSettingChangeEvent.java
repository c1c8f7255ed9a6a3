/*
 * Data-less event; PromotionHomeFragment reloads watermark data when it receives one.
 */
package com.alveza.sixapp.promotion.event;

public class PromotionSettingChangeEvent {

    public PromotionSettingChangeEvent(){

    }
}
