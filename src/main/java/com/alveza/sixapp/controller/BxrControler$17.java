/*
 * Listener built around a type value. On success it notifies the service with
 * CMD_CHECK_AGENT_STATUS and that type, then posts a SiteStatusEvent carrying mTaskId, the
 * SiteStatusDTO and the type. On failure it posts only state 3 and mTaskId, both on the
 * org.greenrobot bus.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.SiteStatusEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.data.net.dto.SiteStatusDTO;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$17 extends XrkBaseListener {
    /**
     * Sent to the service and copied into each success event; failure events do not carry it.
     */
    final /* synthetic */ int type;

    BxrControler$17(int type) {
        // type is fixed when the listener is created.
        this.type = type;
    }

    @Override
    public void fail(HttpError httpError) {
        SiteStatusEvent event = new SiteStatusEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        BxrControler.mXrkService.notifyAll(Cmd.CMD_CHECK_AGENT_STATUS, type);
        SiteStatusEvent event = new SiteStatusEvent();
        event.state = 1;
        event.id = this.mTaskId;
        event.data = (SiteStatusDTO) t;
        event.type = this.type;
        EventBus.getDefault().post(event);
    }
}
