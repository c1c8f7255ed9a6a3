package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ThemePreViewEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.ThemePreview;

/**
 * Both outcomes are tagged with mTaskId; success adds the ThemePreview result, while failure posts
 * state 3 alone.
 */
final class BxrControler$50 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        ThemePreViewEvent event = new ThemePreViewEvent();
        event.id = mTaskId;
        event.state = 3;
        c_2.a().d(event);
    }

    @Override
    public void success(Object object) {
        ThemePreViewEvent event = new ThemePreViewEvent();
        event.id = mTaskId;
        event.state = 1;
        event.data = ((ThemePreview) object);
        c_2.a().d(event);
    }
}
