/*
 * Posts a ShareXrkEvent on the org.greenrobot bus, with state 1 and the Article result or state 3.
 * Both handlers first run the base class's fail or success.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ShareXrkEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Article;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$18 extends XrkBaseListener {
    BxrControler$18() {
    }

    @Override
    public void fail(HttpError httpError) {
        // The base handler runs before the event is built and posted.
        super.fail(httpError);
        ShareXrkEvent event = new ShareXrkEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        super.success(t);
        ShareXrkEvent event = new ShareXrkEvent();
        event.state = 1;
        event.data = (Article) t;
        EventBus.getDefault().post(event);
    }
}
