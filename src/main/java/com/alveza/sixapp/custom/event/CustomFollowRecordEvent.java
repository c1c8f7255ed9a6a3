/*
 * Carries a follow history result together with a state code; the state-only constructor leaves
 * data null for results with no payload.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.custom.entity.CustomFollowsDTO;

public class CustomFollowRecordEvent extends DataEvent {
    public CustomFollowsDTO data;

    public CustomFollowRecordEvent(CustomFollowsDTO data, int state) {
        this.data = data;
        this.state = state;
    }

    public CustomFollowRecordEvent(int state) {
        this.state = state;
    }
}
