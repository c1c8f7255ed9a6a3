/*
 * Carries a state from DataEvent and, in the two-argument form, the Custom that was updated.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.custom.entity.Custom;

public class CustomTypeEvent  extends DataEvent{
    public Custom data;
    public CustomTypeEvent(Custom data, int state) {
        this.data = data;
        this.state = state;
    }
    /**
     * In this form, data is left null.
     */
    public CustomTypeEvent(int state) {
        this.state = state;
    }

}
