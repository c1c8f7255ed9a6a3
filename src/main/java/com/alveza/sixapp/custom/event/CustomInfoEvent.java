/*
 * Carries a DataEvent state with either a message in the inherited msg field or a Custom.
 */
package com.alveza.sixapp.custom.event;

import com.alveza.sixapp.controller.event.DataEvent;
import com.alveza.sixapp.custom.entity.Custom;

public class CustomInfoEvent  extends DataEvent{

    public Custom data;

    public CustomInfoEvent(int state) {
        this.state = state;
    }

    /**
     * The message form leaves data null; the Custom form leaves msg unset, so each receiver should
     * read only the field that fits the state.
     */
    public CustomInfoEvent(int state, String msg) {
        this.state = state;
        this.msg = msg;
    }

    public CustomInfoEvent(int state,Custom data) {
        this.state = state;
        this.data = data;
    }
}
