/*
 * Relays an analysis article request as AnalysisEvents on the org.greenrobot bus. fail posts state
 * 3, header posts state 2 with the response headers, and success posts state 1 with the reply cast
 * to ArticleListDTO.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.AnalysisEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.ArticleListDTO;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$53 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        AnalysisEvent event = new AnalysisEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void header(Map<String, String> header) {
        AnalysisEvent event = new AnalysisEvent();
        // The headers go out as their own event, so subscribers receive them apart from the
        // article data.
        event.header = header;
        event.state = 2;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        AnalysisEvent event = new AnalysisEvent();
        event.state = 1;
        event.data = (ArticleListDTO) object;
        EventBus.getDefault().post(event);
    }
}
