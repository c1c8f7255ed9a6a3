/*
 * Mirrors the at-me relay on the org.greenrobot bus: each callback becomes an AtMeEvent carrying
 * mTaskId. Failure gives state 3 with the code and error object, headers give state 2, and data
 * gives state 1 with an AtListDTO.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.AtMeEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.AtListDTO;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$48 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        AtMeEvent atMeEvent = new AtMeEvent();
        atMeEvent.state = 3;
        atMeEvent.error = error.getCode();
        // The error object itself is stored, so subscribers read both message and code from it.
        atMeEvent.msg = error;
        atMeEvent.id = mTaskId;
        EventBus.getDefault().post(atMeEvent);
    }

    @Override
    public void header(Map<String, String> headers) {
        AtMeEvent atMeEvent = new AtMeEvent();
        // State 2 marks a headers-only event; its data stays unset.
        atMeEvent.state = 2;
        atMeEvent.id = mTaskId;
        atMeEvent.headers = headers;
        EventBus.getDefault().post(atMeEvent);
    }

    @Override
    public void success(Object data) {
        AtMeEvent atMeEvent = new AtMeEvent();
        atMeEvent.state = 1;
        atMeEvent.data = (AtListDTO) data;
        atMeEvent.id = mTaskId;
        EventBus.getDefault().post(atMeEvent);
    }
}
