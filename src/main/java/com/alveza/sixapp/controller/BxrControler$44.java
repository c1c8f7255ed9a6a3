/*
 * Posts an AdImageEvent tagged with mTaskId on the de.greenrobot.event bus for an ad-image
 * request. Failure gives state 3 with the error's message and code, and success gives state 1 with
 * the AdImagesDTO.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.AdImageEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.AdImagesDTO;

import de.greenrobot.event.EventBus;

final class BxrControler$44 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        AdImageEvent event = new AdImageEvent();
        event.state = 3;
        event.msg = error.getMessage();
        event.error = error.getCode();
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        AdImageEvent event = new AdImageEvent();
        event.state = 1;
        // For any other payload the cast throws ClassCastException, and then no event is posted.
        event.data = ((AdImagesDTO) object);
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
