/*
 * Posts a ProductEvent tagged with the listener's mTaskId for a product request. Failure gives
 * state 3 with the error's message and code, and success gives state 1 with the reply as a
 * ProductDTO.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.ProductEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.data.net.dto.ProductDTO;

import de.greenrobot.event.EventBus;

final class BxrControler$43 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        ProductEvent event = new ProductEvent();
        event.state = 3;
        event.msg = error.getMessage();
        // The numeric code travels with the message, so subscribers can branch on it.
        event.error = error.getCode();
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        ProductEvent event = new ProductEvent();
        event.state = 1;
        event.data = ((ProductDTO) object);
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
