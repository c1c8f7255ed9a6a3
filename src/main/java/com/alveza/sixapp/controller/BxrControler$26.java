package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.RecommBlessingsEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.BlessingsBean;

/**
 * Posts a RecommBlessingsEvent; the task id is set on both the success and the failure path.
 */
final class BxrControler$26 extends XrkBaseListener {
    BxrControler$26() {
    }

    @Override
    public void fail(HttpError httpError) {
        RecommBlessingsEvent event = new RecommBlessingsEvent();
        event.state = 3;
        event.id = this.mTaskId;
        c_2.a().d(event);
    }

    @Override
    public void success(Object t) {
        RecommBlessingsEvent event = new RecommBlessingsEvent();
        event.state = 1;
        event.id = this.mTaskId;
        // The result must be a BlessingsBean.
        event.data = (BlessingsBean) t;
        c_2.a().d(event);
    }
}
