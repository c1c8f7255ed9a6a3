/*
 * Posts a CustomInfoEvent on the de.greenrobot.event bus for a customer request's reply. Failure
 * gives state 3 with the error's message, and success gives state 1 with the customer parsed from
 * the JSON string.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.CustomInfoEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.util.JsonUtil;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

final class BxrControler$36 extends XrkBaseListener {
    @Override
    public void fail(HttpError error) {
        CustomInfoEvent event = new CustomInfoEvent();
        event.state = 3;
        // The server message goes out for every error code; there is no fixed fallback text.
        event.msg = error.getMessage();
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        Custom customObj = null;
        try {
            // Only the text under the customer key reaches fromJson, and nothing is logged on the
            // way.
            final String customStr = new JSONObject((String) object).optString("customer");
            customObj = JsonUtil.fromJson(customStr, Custom.class);
        } catch (Exception ignored) {
            // an unparsable response leaves the customer null
        }
        CustomInfoEvent event = new CustomInfoEvent();
        event.state = 1;
        event.data = customObj;
        EventBus.getDefault().post(event);
    }
}
