/*
 * Reports only the failure of a forgot-password code request, posting a ForgetPswValidGetEvent
 * with state 3 and the inherited mTaskId. Success posts nothing.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ForgetPswValidGetEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$4 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        ForgetPswValidGetEvent event = new ForgetPswValidGetEvent();
        event.state = 3;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
    }
}
