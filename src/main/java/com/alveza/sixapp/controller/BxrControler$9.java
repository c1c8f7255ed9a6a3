/*
 * Reports the result as a FunctionVersionEvent with no task id. Failure posts state 3. Success
 * posts state 1 with the data cast to FunctionVersionDTO: null passes, and any other type throws
 * before posting.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.FunctionVersionEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.FunctionVersionDTO;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$9 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        FunctionVersionEvent event = new FunctionVersionEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        FunctionVersionEvent event = new FunctionVersionEvent();
        event.state = 1;
        event.data = (FunctionVersionDTO) data;
        EventBus.getDefault().post(event);
    }
}
