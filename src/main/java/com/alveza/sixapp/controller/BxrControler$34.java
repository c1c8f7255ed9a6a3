/*
 * Receives the xUtils reply to adding a customer and posts a CustomInfoEvent on the
 * de.greenrobot.event default bus. Failure logs the details and posts state 3 with a fixed
 * message. Success pulls the nested customer object out of the JSON reply and posts state 1 with
 * it parsed as a Custom.
 */
package com.alveza.sixapp.controller;

import com.alveza.sixapp.controller.event.CustomInfoEvent;
import com.alveza.sixapp.entity.Custom;
import com.alveza.sixapp.util.JsonUtil;
import com.alveza.sixapp.util.LogUtil2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;
import org.json.JSONObject;

final class BxrControler$34 extends RequestCallBack<String> {
    @Override
    public void onFailure(HttpException httpException, String message) {
        LogUtil2.debug("Custom", "error msg" + message + "," + httpException.getMessage());
        CustomInfoEvent event = new CustomInfoEvent();
        event.state = 3;
        // The same fixed text goes out for every failure, whatever cause httpException reports.
        event.msg = "添加失败，网络问题或客户手机号码已存在";
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        Custom customObj = null;
        try {
            JSONObject json = new JSONObject(response.result);
            // A reply of {"customer":{"id":1}} yields the text {"id":1}. A missing key gives
            // optString's default instead of throwing.
            String customerStr = json.optString("customer");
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
