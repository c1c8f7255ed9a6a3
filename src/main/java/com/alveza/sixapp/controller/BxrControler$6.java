/*
 * Posts a ResetPasswordEvent tagged with the inherited mTaskId, with state 1 on success and state
 * 3 on failure. Neither path carries the response data or the HttpError, so subscribers learn only
 * the outcome.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ResetPasswordEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$6 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        ResetPasswordEvent event = new ResetPasswordEvent();
        event.state = 3;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        ResetPasswordEvent event = new ResetPasswordEvent();
        event.state = 1;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
