/*
 * Posts a TodayRemindEvent on the org.greenrobot bus, tagged with mTaskId. Success sends state 1
 * with the String result; failure sends only state 3.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.TodayRemindEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$24 extends XrkBaseListener {
    BxrControler$24() {
    }

    @Override
    public void fail(HttpError httpError) {
        TodayRemindEvent event = new TodayRemindEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        TodayRemindEvent event = new TodayRemindEvent();
        event.state = 1;
        event.id = this.mTaskId;
        // A null result casts without error; any non-String type throws before posting.
        event.data = (String) t;
        EventBus.getDefault().post(event);
    }
}
