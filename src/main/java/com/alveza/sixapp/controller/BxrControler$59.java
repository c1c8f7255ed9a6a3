/*
 * Reports an article-save result as a CollectEvent without a task id. On success it first sends
 * CMD_BXR_SAVE_ARTICAL to the service's listeners, then posts state 1 with the result cast to
 * Article. Failure posts state 3 only.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.CollectEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Article;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$59 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        CollectEvent event = new CollectEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        BxrControler.mXrkService.notifyAll(Cmd.CMD_BXR_SAVE_ARTICAL, null);
        CollectEvent event = new CollectEvent();
        event.state = 1;
        event.data = (Article) data;
        EventBus.getDefault().post(event);
    }
}
