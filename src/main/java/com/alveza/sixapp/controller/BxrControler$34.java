package com.alveza.sixapp.controller;

import com.c.a.c.c_2;
import com.c.a.d.a.d_2;
import com.c.a.d.h;
import com.alveza.sixapp.controller.event.CustomInfoEvent;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.util.JsonUtil;
import com.alveza.sixapp.util.LogUtil2;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

final class BxrControler$34 extends d_2<String> {
    @Override
    public void onFailure(c_2 httpException, String message) {
        LogUtil2.debug("Custom", "error msg" + message + "," + httpException.getMessage());
        CustomInfoEvent event = new CustomInfoEvent();
        event.state = 3;
        // Users see this fixed text; the server message goes only to the debug log.
        event.msg = "添加失败，网络问题或客户手机号码已存在";
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess(h<String> response) {
        Custom customObj = null;
        try {
            JSONObject json = new JSONObject(response.a);
            String customerStr = json.optString("customer");
            LogUtil2.info(BxrControler.TAG, customerStr);
            customObj = JsonUtil.fromJson(customerStr, Custom.class);
        } catch (Exception ignored) {
            // an unparsable response leaves the customer null
        }
        // State 1 is posted even if the "customer" field was absent or unparsable, leaving data
        // null.
        CustomInfoEvent event = new CustomInfoEvent();
        event.state = 1;
        event.data = customObj;
        EventBus.getDefault().post(event);
    }
}
