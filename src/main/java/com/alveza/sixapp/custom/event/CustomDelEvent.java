/*
 * Carries only the inherited DataEvent state, set to report the result of deleting a customer.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;

public class CustomDelEvent extends DataEvent {

    public CustomDelEvent(int state) {
        this.state = state;
    }
}
