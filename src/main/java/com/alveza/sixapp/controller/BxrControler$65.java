/*
 * Caches the result as home widget data only, then posts a HomeWidgetEvent with the string and
 * state 1. Failure posts state 3 without data or error. Uses the de.greenrobot.event default bus,
 * like the home tools listener.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.HomeWidgetEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.store.entity.NetCache;

import de.greenrobot.event.EventBus;

final class BxrControler$65 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        HomeWidgetEvent event = new HomeWidgetEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        NetCache.setCacheHomeWidgetData((String) data);

        HomeWidgetEvent event = new HomeWidgetEvent();
        event.data = (String) data;
        event.state = 1;
        EventBus.getDefault().post(event);
    }
}
