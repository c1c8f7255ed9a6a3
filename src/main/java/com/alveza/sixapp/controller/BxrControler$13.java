/*
 * Posts a CityEvent on the org.greenrobot bus, with no task id. Success sends state 1 with an Area
 * result; failure sends state 3 with the HttpError.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.CityEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Area;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$13 extends XrkBaseListener {
    BxrControler$13() {
    }

    @Override
    public void fail(HttpError httpError) {
        CityEvent cityEvent = new CityEvent();
        cityEvent.state = 3;
        cityEvent.msg = httpError;
        EventBus.getDefault().post(cityEvent);
    }

    @Override
    public void success(Object t) {
        CityEvent cityEvent = new CityEvent();
        cityEvent.state = 1;
        // The payload is an Area, the same type AreaEvent carries, so both events share one data
        // type.
        cityEvent.data = (Area) t;
        EventBus.getDefault().post(cityEvent);
    }
}
