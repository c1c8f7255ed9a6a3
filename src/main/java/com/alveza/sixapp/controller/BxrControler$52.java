/*
 * Posts a ThemeActivateEvent on the org.greenrobot bus with state 3 on failure and state 1 on
 * success. Neither event carries any data.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ThemeActivateEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$52 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        ThemeActivateEvent event = new ThemeActivateEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        ThemeActivateEvent event = new ThemeActivateEvent();
        event.state = 1;
        // Only the success event gets mTaskId; the failure event's id is not set here.
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
