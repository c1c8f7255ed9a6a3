/*
 * Reports one request result as a GroupEvent tagged with the inherited mTaskId. Failure posts
 * state 3 and carries neither data nor the error. Success posts state 1 with a Group payload.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.GroupEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Group;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$56 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        GroupEvent event = new GroupEvent();
        event.state = 3;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        GroupEvent event = new GroupEvent();
        event.state = 1;
        // Null passes this cast. Any other type throws before the event goes out.
        event.data = (Group) data;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
