package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.OpenSiteEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

/**
 * Posts an OpenSiteEvent that carries only a state: 1 on success, 3 on failure, never any data.
 */
final class BxrControler$14 extends XrkBaseListener {
    BxrControler$14() {
    }

    @Override
    public void fail(HttpError httpError) {
        OpenSiteEvent event = new OpenSiteEvent();
        event.state = 3;
        c_2.a().d(event);
    }

    @Override
    public void success(Object t) {
        OpenSiteEvent event = new OpenSiteEvent();
        event.state = 1;
        c_2.a().d(event);
    }
}
