/*
 * Handles the reply to a categories request for an XrkBaseListener caller and publishes on the
 * de.greenrobot.event default bus. The failure event carries state 3 and no error details, and the
 * success event carries state 1.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ReadCategoriesEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Categories;

import de.greenrobot.event.EventBus;

/**
 * Posts a ReadCategoriesEvent for each outcome; only success fills data, with the response cast to
 * Categories.
 */
final class BxrControler$42 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        ReadCategoriesEvent event = new ReadCategoriesEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        ReadCategoriesEvent event = new ReadCategoriesEvent();
        event.state = 1;
        // Any other payload type throws ClassCastException before the post.
        event.data = ((Categories) object);
        EventBus.getDefault().post(event);
    }
}
