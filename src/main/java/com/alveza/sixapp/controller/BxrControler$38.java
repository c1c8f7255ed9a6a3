/*
 * Posts an UpdateInsureEvent on the de.greenrobot.event bus for an insurance update. Failure gives
 * state 3 with no data, and success gives state 1 with the reply cast to InsuranceBean.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.UpdateInsureEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.InsuranceBean;

import de.greenrobot.event.EventBus;

final class BxrControler$38 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        UpdateInsureEvent event = new UpdateInsureEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        UpdateInsureEvent event = new UpdateInsureEvent();
        event.state = 1;
        // A payload of any other type throws ClassCastException here, before anything is posted.
        event.data = ((InsuranceBean) object);
        EventBus.getDefault().post(event);
    }
}
