/*
 * Forwards only response headers. The header callback posts a WebEvent with state 2, pairing the
 * received headers with the outHeader map and URL captured when the listener was built.
 */
package com.alveza.sixapp.controller;

import com.alveza.sixapp.controller.event.WebEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$58 extends XrkBaseListener
{
    final Map outHeader;
    final String loadUrl;

    BxrControler$58(Map headers, String url)
    {
        outHeader = headers;
        loadUrl = url;
    }

    @Override
    public void header(Map<String, String> headers)
    {
        WebEvent event = new WebEvent();
        event.state = 2;
        event.outHeader = outHeader;
        event.headers = headers;
        event.loadUrl = loadUrl;
        EventBus.getDefault().post(event);
    }
}
