/*
 * Posts a HonorDelEvent on the org.greenrobot bus tagged with mTaskId, with state 1 on success and
 * 3 on failure. Neither the response nor the error is passed on.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.HonorDelEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$30 extends XrkBaseListener {
    BxrControler$30() {
    }

    @Override
    public void fail(HttpError httpError) {
        HonorDelEvent event = new HonorDelEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        HonorDelEvent event = new HonorDelEvent();
        event.state = 1;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
