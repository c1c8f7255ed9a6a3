/*
 * Handles the xUtils string reply to a contact upload and posts an UploadContactStateEvent for
 * both outcomes. Failure posts state 3 with UPLOAD_FAIL and no data. Success posts state 1 with
 * UPLOAD_SUCC and the reply parsed into a CustomImportDTO.
 */
package com.alveza.sixapp.controller;

import com.alveza.sixapp.controller.event.UploadContactStateEvent;
import com.alveza.sixapp.data.net.dto.CustomImportDTO;
import com.alveza.sixapp.util.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$33 extends RequestCallBack<String> {
    @Override
    public void onFailure(HttpException httpException, String message) {
        // The failure event holds only its two states; neither the message nor the exception
        // details go with it.
        UploadContactStateEvent event = new UploadContactStateEvent();
        event.state = 3;
        event.uploadState = UploadContactStateEvent.STATE.UPLOAD_FAIL;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        CustomImportDTO uploadResult = null;
        try {
            uploadResult = JsonUtil.fromJson(responseInfo.result, CustomImportDTO.class);
        } catch (Exception ignored) {
            // an unparsable response leaves the result null
        }
        UploadContactStateEvent event = new UploadContactStateEvent();
        event.state = 1;
        // Success comes from the HTTP outcome alone, so UPLOAD_SUCC is set even when data stays
        // null. Subscribers must check data before they use it.
        event.uploadState = UploadContactStateEvent.STATE.UPLOAD_SUCC;
        event.data = uploadResult;
        EventBus.getDefault().post(event);
    }
}
