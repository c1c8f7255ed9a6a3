/*
 * Reports a cancel result as a payload-free CollecCancleEvent with state 1 or 3. Success first
 * sends the same CMD_BXR_SAVE_ARTICAL command as the save listener, so the service's listeners
 * hear of both changes through one command.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.CollecCancleEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$60 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        CollecCancleEvent event = new CollecCancleEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        BxrControler.mXrkService.notifyAll(Cmd.CMD_BXR_SAVE_ARTICAL, null);
        CollecCancleEvent event = new CollecCancleEvent();
        event.state = 1;
        EventBus.getDefault().post(event);
    }
}
