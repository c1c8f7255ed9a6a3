/*
 * Posts a ChatShareEvent on the org.greenrobot bus, tagged with mTaskId. Success sends state 1
 * with the ChatSharedCount result; failure sends state 3 with no error details.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ChatShareEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.ChatSharedCount;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$16 extends XrkBaseListener {
    BxrControler$16() {
    }

    @Override
    public void fail(HttpError httpError) {
        ChatShareEvent event = new ChatShareEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        ChatShareEvent event = new ChatShareEvent();
        event.state = 1;
        // t must be a ChatSharedCount; any other type throws ClassCastException before the event
        // is posted.
        event.data = (ChatSharedCount) t;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
