/*
 * Posts a ChatOpenEvent on the de.greenrobot bus with state 1 on success or 3 on failure. No task
 * id, payload or error details go with it.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ChatOpenEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import de.greenrobot.event.EventBus;

final class BxrControler$15 extends XrkBaseListener {
    BxrControler$15() {
    }

    @Override
    public void fail(HttpError httpError) {
        ChatOpenEvent event = new ChatOpenEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        ChatOpenEvent event = new ChatOpenEvent();
        // The response object t is not forwarded.
        event.state = 1;
        EventBus.getDefault().post(event);
    }
}
