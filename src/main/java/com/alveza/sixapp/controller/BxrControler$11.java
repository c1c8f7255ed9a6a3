/*
 * Turns a request's outcome into a ReMainEvent posted on the de.greenrobot bus, tagged with
 * mTaskId. Success sends state 1 with the ArticleListDTO; failure sends state 3 with the error
 * code and the HttpError.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ReMainEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.ArticleListDTO;

import de.greenrobot.event.EventBus;

final class BxrControler$11 extends XrkBaseListener {
    BxrControler$11() {
    }

    @Override
    public void fail(HttpError httpError) {
        ReMainEvent event = new ReMainEvent();
        event.state = 3;
        event.error = httpError.getCode();
        event.msg = httpError;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        ReMainEvent event = new ReMainEvent();
        event.state = 1;
        // A response of any other type throws ClassCastException here, before any event is posted.
        event.data = (ArticleListDTO) t;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
