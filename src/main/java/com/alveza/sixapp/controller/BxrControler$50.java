/*
 * Posts a ThemePreViewEvent tagged with mTaskId on the org.greenrobot bus for a theme preview.
 * Failure gives state 3 with no data, and success gives state 1 with the reply cast to
 * ThemePreview.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ThemePreViewEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.ThemePreview;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$50 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        ThemePreViewEvent event = new ThemePreViewEvent();
        event.id = mTaskId;
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        ThemePreViewEvent event = new ThemePreViewEvent();
        event.id = mTaskId;
        event.state = 1;
        // Any other payload type throws ClassCastException before the event is posted.
        event.data = ((ThemePreview) object);
        EventBus.getDefault().post(event);
    }
}
