/*
 * Posts a RecommBlessingsEvent on the org.greenrobot bus, tagged with mTaskId. Success sends state
 * 1 with the BlessingsBean result; failure sends state 3 with no error details.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.RecommBlessingsEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.BlessingsBean;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$26 extends XrkBaseListener {
    BxrControler$26() {
    }

    @Override
    public void fail(HttpError httpError) {
        RecommBlessingsEvent event = new RecommBlessingsEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        RecommBlessingsEvent event = new RecommBlessingsEvent();
        event.state = 1;
        event.id = this.mTaskId;
        // A result of another type throws ClassCastException and no event is posted.
        event.data = (BlessingsBean) t;
        EventBus.getDefault().post(event);
    }
}
