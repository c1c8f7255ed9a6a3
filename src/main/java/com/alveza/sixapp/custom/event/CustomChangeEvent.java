/*
 * Reports that a customer was added, deleted or updated, using the EVENT_ codes 1 to 3 and an
 * optional Custom.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.custom.entity.Custom;

public class CustomChangeEvent extends DataEvent {
    public static final int EVENT_ADD = 1;
    public static final int EVENT_DELETE = 2;
    public static final int EVENT_UPDATE = 3;

    public Custom data;
    public int changeEvent;

    /**
     * data stays null here, so handlers that read data must check for null first.
     */
    public CustomChangeEvent(int changeEvent) {
        this.changeEvent = changeEvent;
    }

    /**
     * changeEvent stays at its default of 0, which matches none of the EVENT_ codes.
     */
    public CustomChangeEvent(Custom data) {
        this.data = data;
    }

    public CustomChangeEvent(Custom data, int changeEvent) {
        this.changeEvent = changeEvent;
        this.data = data;
    }
}
