/*
 * Carries the DataEvent state and, when the fetch produced a customer, the Custom itself.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.custom.entity.Custom;

public class CustomGetInfoEvent  extends DataEvent{
    public Custom data;

    public CustomGetInfoEvent(Custom data,int state) {
        this.data = data;
        this.state = state;
    }

    /**
     * The state-only form leaves data null, so receivers must check it before use.
     */
    public CustomGetInfoEvent(int state) {
        this.state = state;
    }
}
