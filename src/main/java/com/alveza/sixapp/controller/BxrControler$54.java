/*
 * Reports one request result as a CollectMyEvent stamped with the inherited mTaskId. Failure posts
 * state 3 with no payload. Success posts state 1 with the data as an ArticleListDTO.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.CollectMyEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.ArticleListDTO;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$54 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        CollectMyEvent event = new CollectMyEvent();
        event.state = 3;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        CollectMyEvent event = new CollectMyEvent();
        event.state = 1;
        // Null passes this cast. Any other type throws before the event is posted.
        event.data = (ArticleListDTO) data;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
