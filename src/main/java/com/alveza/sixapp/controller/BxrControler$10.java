/*
 * Reports a request's outcome as a NewestEvent on the de.greenrobot bus. Each event is tagged with
 * this listener's mTaskId so subscribers can match it to the request that started it.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.NewestEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.ArticleListDTO;

import de.greenrobot.event.EventBus;

final class BxrControler$10 extends XrkBaseListener {
    BxrControler$10() {
    }

    @Override
    public void fail(HttpError httpError) {
        NewestEvent event = new NewestEvent();
        event.state = 3;
        event.error = httpError.getCode();
        // msg holds the HttpError object itself, while error holds only its code.
        event.msg = httpError;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        NewestEvent event = new NewestEvent();
        event.state = 1;
        event.data = (ArticleListDTO) t;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
