package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.DeleteInsureEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.InsuranceBean;

/**
 * Failure posts state 3 with no message; success posts state 1 with the InsuranceBean result.
 */
final class BxrControler$40 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        DeleteInsureEvent event = new DeleteInsureEvent();
        event.state = 3;
        c_2.a().d(event);
    }

    @Override
    public void success(Object object) {
        DeleteInsureEvent event = new DeleteInsureEvent();
        event.state = 1;
        event.data = ((InsuranceBean) object);
        c_2.a().d(event);
    }
}
