/*
 * Event carrying an integer load status; TYPE_DEFAULT gives the value 1.
 */
package com.alveza.sixapp.promotion.event;

public class PromotionLoadEvent {
    public int loadStatus;

    public static final int TYPE_DEFAULT = 1;

    public PromotionLoadEvent(int status) {
        loadStatus = status;
    }
}
