package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.HonorDelEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

/**
 * Posts a HonorDelEvent; neither path carries data or error details, only state and task id.
 */
final class BxrControler$30 extends XrkBaseListener {
    BxrControler$30() {
    }

    @Override
    public void fail(HttpError httpError) {
        HonorDelEvent event = new HonorDelEvent();
        event.state = 3;
        event.id = this.mTaskId;
        c_2.a().d(event);
    }

    @Override
    public void success(Object t) {
        HonorDelEvent event = new HonorDelEvent();
        event.state = 1;
        event.id = this.mTaskId;
        c_2.a().d(event);
    }
}
