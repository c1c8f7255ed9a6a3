/*
 * Posts a StartEvent with state 1, mTaskId and the String result on the de.greenrobot bus.
 * Failures are left to the base class's fail.
 */
package com.alveza.sixapp.controller;

import com.alveza.sixapp.controller.event.StartEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import de.greenrobot.event.EventBus;

final class BxrControler$23 extends XrkBaseListener {
    BxrControler$23() {
    }

    @Override
    public void success(Object t) {
        StartEvent event = new StartEvent();
        event.state = 1;
        event.id = this.mTaskId;
        event.data = (String) t;
        EventBus.getDefault().post(event);
    }
}
