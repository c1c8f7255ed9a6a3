/*
 * Caches a HotArticle result in NetCache, then posts it in a HotArticleEvent with mTaskId on the
 * org.greenrobot bus. A failure posts state 3 with the error's message, code and mTaskId.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.HotArticleEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.HotArticle;
import com.alveza.sixapp.store.entity.NetCache;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$21 extends XrkBaseListener {
    BxrControler$21() {
    }

    @Override
    public void fail(HttpError httpError) {
        HotArticleEvent event = new HotArticleEvent();
        event.state = 3;
        event.msg = httpError.getMessage();
        event.error = httpError.getCode();
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        // The cast happens here, so a result of the wrong type throws before either the cache or
        // the bus is touched.
        NetCache.setCacheHotArticle((HotArticle) t);
        HotArticleEvent event = new HotArticleEvent();
        event.state = 1;
        event.data = (HotArticle) t;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
