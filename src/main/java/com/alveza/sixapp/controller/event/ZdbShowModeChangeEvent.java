/*
 * Immutable event with one show-mode flag fixed at construction.
 */
package com.alveza.sixapp.controller.event;

public class ZdbShowModeChangeEvent {

    public final boolean isShowMode;


    public ZdbShowModeChangeEvent(boolean isShowMode) {
        this.isShowMode = isShowMode;
    }
}
