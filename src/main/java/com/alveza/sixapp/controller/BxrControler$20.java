/*
 * Caches a NewsShared result in NetCache and posts it in a NewsSharedEvent with mTaskId on the
 * org.greenrobot bus. A failure posts state 3 with the error message, code and mTaskId.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.NewsSharedEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.NewsShared;
import com.alveza.sixapp.store.entity.NetCache;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$20 extends XrkBaseListener {
    BxrControler$20() {
    }

    @Override
    public void fail(HttpError httpError) {
        NewsSharedEvent event = new NewsSharedEvent();
        event.state = 3;
        event.msg = httpError.getMessage();
        event.error = httpError.getCode();
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        // The cache is written before the post, so subscribers reading NetCache find the new
        // value.
        NetCache.setCacheNewsShared((NewsShared) t);
        NewsSharedEvent event = new NewsSharedEvent();
        event.state = 1;
        event.data = (NewsShared) t;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
