/*
 * Handles the reply to a customer edit and posts a CustomInfoEvent on the de.greenrobot.event bus.
 * fail picks the message, then posts state 3. success reads the customer object out of the JSON
 * string and posts state 1 with the parsed Custom.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.CustomInfoEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.util.JsonUtil;
import com.alveza.sixapp.util.LogUtil2;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

final class BxrControler$35 extends XrkBaseListener {
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void fail(HttpError error) {
        LogUtil2.debug("Custom", "error msg " + error.getMessage());
        String message;
        // Only a 400 passes the server's own text through. For example, a 500 error gets the fixed
        // retry message instead.
        if ((error != null) && (error.getCode() == 400)) {
            message = error.getMessage();
        } else {
            message = "修改失败，请稍后重试";
        }
        CustomInfoEvent event = new CustomInfoEvent();
        event.state = 3;
        event.msg = message;
        EventBus.getDefault().post(event);
    }

    @Override
    public void header(Map<String, String> map) {
        super.header(map);
    }

    @Override
    public void setId(int id) {
        super.setId(id);
    }

    @Override
    public void success(Object object) {
        Custom customObj = null;
        try {
            // The payload must be the raw JSON string. Any other type throws ClassCastException,
            // which the catch below absorbs, so the event is still posted with null data.
            final String customerStr = new JSONObject((String) object).optString("customer");
            LogUtil2.info(BxrControler.TAG, customerStr);
            customObj = JsonUtil.fromJson(customerStr, Custom.class);
        } catch (Exception ignored) {
            // an unparsable response leaves the customer null
        }
        CustomInfoEvent event = new CustomInfoEvent();
        event.state = 1;
        event.data = customObj;
        EventBus.getDefault().post(event);
    }
}
