/*
 * Posts a ZanEvent on the org.greenrobot bus, tagged with mTaskId. On success it first tells the
 * service CMD_REFRESH_LIST and then passes the String result. On failure it sends state 3 only.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ZanEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$22 extends XrkBaseListener {
    BxrControler$22() {
    }

    @Override
    public void fail(HttpError httpError) {
        ZanEvent event = new ZanEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        // No payload goes with the refresh command.
        BxrControler.mXrkService.notifyAll(Cmd.CMD_REFRESH_LIST, null);
        ZanEvent event = new ZanEvent();
        event.state = 1;
        event.data = (String) t;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
