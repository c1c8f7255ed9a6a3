/*
 * Event carrying a single string; the constructor argument is stored in location.
 */
package com.alveza.sixapp.promotion.event;

public class PromotionToolbarLocationEvent {

    public String location;

    public PromotionToolbarLocationEvent(String title) {
        this.location = title;
    }
}
