/*
 * Posts a VerifyWordEvent with state 1 or 3 and no payload.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.VerifyWordEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$8 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        // A 404 failure also sends CMD_USER_INVALID to the service's listeners before the event is
        // posted. A null msg would throw here.
        if (msg.getCode() == 404) {
            BxrControler.mXrkService.notifyAll(Cmd.CMD_USER_INVALID, null);
        }
        VerifyWordEvent event = new VerifyWordEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        VerifyWordEvent event = new VerifyWordEvent();
        event.state = 1;
        EventBus.getDefault().post(event);
    }
}
