package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.UpdateInsureEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.InsuranceBean;

/**
 * Failure posts state 3 with no message; success posts state 1 with the InsuranceBean result.
 */
final class BxrControler$38 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        UpdateInsureEvent event = new UpdateInsureEvent();
        event.state = 3;
        c_2.a().d(event);
    }

    @Override
    public void success(Object object) {
        UpdateInsureEvent event = new UpdateInsureEvent();
        event.state = 1;
        event.data = ((InsuranceBean) object);
        c_2.a().d(event);
    }
}
