/*
 * Posts an AreaEvent on the org.greenrobot bus for each request outcome. Success sends state 1
 * with the Area result; failure sends state 3 with the HttpError. No task id is attached to either
 * event.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.AreaEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Area;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$12 extends XrkBaseListener {
    BxrControler$12() {
    }

    @Override
    public void fail(HttpError httpError) {
        AreaEvent areaEvent = new AreaEvent();
        areaEvent.state = 3;
        areaEvent.msg = httpError;
        EventBus.getDefault().post(areaEvent);
    }

    @Override
    public void success(Object t) {
        AreaEvent areaEvent = new AreaEvent();
        areaEvent.state = 1;
        // A result that is not an Area throws ClassCastException and nothing is posted.
        areaEvent.data = (Area) t;
        EventBus.getDefault().post(areaEvent);
    }
}
