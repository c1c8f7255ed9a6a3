/*
 * Posts an OpenSiteEvent on the org.greenrobot bus for a request's outcome. Only the state
 * differs: 1 on success and 3 on failure. Neither the response body nor the error is passed on.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.OpenSiteEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$14 extends XrkBaseListener {
    BxrControler$14() {
    }

    @Override
    public void fail(HttpError httpError) {
        OpenSiteEvent event = new OpenSiteEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        OpenSiteEvent event = new OpenSiteEvent();
        event.state = 1;
        EventBus.getDefault().post(event);
    }
}
