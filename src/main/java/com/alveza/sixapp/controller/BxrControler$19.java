/*
 * On success, caches the SiteInfo in NetCache and then posts a SiteInfoEvent with it and mTaskId
 * on the org.greenrobot bus. On failure, posts state 3 with the error's message, code and mTaskId.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.SiteInfoEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.SiteInfo;
import com.alveza.sixapp.store.entity.NetCache;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$19 extends XrkBaseListener {
    BxrControler$19() {
    }

    @Override
    public void fail(HttpError httpError) {
        SiteInfoEvent event = new SiteInfoEvent();
        event.state = 3;
        // Here msg is the message string, not the HttpError object.
        event.msg = httpError.getMessage();
        event.error = httpError.getCode();
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        // The cache is written before posting, so it already holds the new SiteInfo when the event
        // goes out.
        NetCache.setCacheSiteInfo((SiteInfo) t);
        SiteInfoEvent event = new SiteInfoEvent();
        event.state = 1;
        event.data = (SiteInfo) t;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
