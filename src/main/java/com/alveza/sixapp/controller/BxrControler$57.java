/*
 * Reports a profile upload result to the service's listeners and as an UploadProfileEvent that
 * carries the position given at construction. A positive position also sends the profile-modify
 * success or fail command. Success then always sends CMD_GET_USER_INFO before posting.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.UploadProfileEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$57 extends XrkBaseListener
{
    final int position;

    BxrControler$57(int position)
    {
        this.position = position;
    }

    @Override
    public void fail(HttpError msg)
    {
        super.fail(msg);
        // Zero or negative positions skip this notification but still post the event.
        if (position > 0) {
            BxrControler.mXrkService.notifyAll(Cmd.CMD_PROFILE_MODIFY_FAIL, null);
        }
        UploadProfileEvent event = new UploadProfileEvent();
        event.state = 3;
        event.msg = msg;
        event.position = position;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        if (position > 0) {
            BxrControler.mXrkService.notifyAll(Cmd.CMD_PROFILE_MODIFY_SUCCESS, position);
        }
        super.success(data);
        BxrControler.mXrkService.notifyAll(Cmd.CMD_GET_USER_INFO, null);
        UploadProfileEvent event = new UploadProfileEvent();
        event.state = 1;
        // Null passes this cast. A non-String result throws only after both service notifications
        // have already gone out.
        event.data = (String) data;
        event.position = position;
        EventBus.getDefault().post(event);
    }
}
