/*
 * Handles the check of a forgot-password code. A 404 error notifies mXrkService with
 * CMD_USER_INVALID, a 400 error posts a ForgetPswValidCheckEvent with state 3 and the server
 * message, and success posts state 1 with the Token.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ForgetPswValidCheckEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Token;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$5 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        if (error.getCode() == 404) {
            BxrControler.mXrkService.notifyAll(Cmd.CMD_USER_INVALID, null);
        }
        // Any code other than 400 produces no event. For example, a 404 only notifies the service,
        // and a 500 does nothing at all.
        if (error.getCode() == 400) {
            ForgetPswValidCheckEvent event = new ForgetPswValidCheckEvent();
            event.state = 3;
            // Here the error field holds the message text, not the numeric code.
            event.error = error.getMessage();
            event.id = mTaskId;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void success(Object object) {
        ForgetPswValidCheckEvent event = new ForgetPswValidCheckEvent();
        event.state = 1;
        event.data = (Token) object;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
