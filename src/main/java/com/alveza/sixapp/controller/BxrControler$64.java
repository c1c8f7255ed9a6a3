/*
 * Caches one response string twice in NetCache, as both home tools and home widget data, then
 * posts a HomeToolsEvent with it and logs it. Failure posts state 3 with no data. Events go to the
 * de.greenrobot.event default bus.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.HomeToolsEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.store.entity.NetCache;
import com.alveza.sixapp.util.LogUtil2;

import de.greenrobot.event.EventBus;

final class BxrControler$64 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        HomeToolsEvent event = new HomeToolsEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        NetCache.setCacheHomeToolsData((String) data);
        NetCache.setCacheHomeWidgetData((String) data);

        HomeToolsEvent event = new HomeToolsEvent();
        event.data = (String) data;
        event.state = 1;
        EventBus.getDefault().post(event);

        LogUtil2.log(BxrControler.TAG, "getHomeTools == " + data);
    }
}
