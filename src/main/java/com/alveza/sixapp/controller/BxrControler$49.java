/*
 * Posts a ThemeStandEvent on the org.greenrobot bus for a theme request. Failure gives state 3
 * with no data, and success gives state 1 with the reply cast to StandTheme.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ThemeStandEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.StandTheme;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$49 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        ThemeStandEvent event = new ThemeStandEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        ThemeStandEvent event = new ThemeStandEvent();
        event.state = 1;
        // A payload of another type throws ClassCastException, so no event is posted.
        event.data = ((StandTheme) object);
        EventBus.getDefault().post(event);
    }
}
