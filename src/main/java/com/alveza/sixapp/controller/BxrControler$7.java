package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.PerfectDetailEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.data.net.dto.ProfileDTO;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports the result with mTaskId. On success, data must be a ProfileDTO or null, or the
 * cast throws before posting.
 */
final class BxrControler$7 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        PerfectDetailEvent event = new PerfectDetailEvent();
        event.state = 3;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        PerfectDetailEvent event = new PerfectDetailEvent();
        event.state = 1;
        event.data = (ProfileDTO) data;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
