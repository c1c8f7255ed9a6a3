/*
 * Handles a login response with fuller failure reports. A token in the response headers is stored
 * and swapped into the shared headers. Success notifies the service with CMD_LOGIN_SUCCESS and
 * posts the ProfileDTO with mTaskId. Failure posts the code, message and mTaskId, all on the
 * org.greenrobot bus.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.LoginEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.PrefKey;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.util.StringUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$2 extends XrkBaseListener {
    BxrControler$2() {
    }

    @Override
    public void fail(HttpError httpError) {
        LoginEvent event = new LoginEvent();
        event.state = 3;
        event.error = httpError.getCode();
        event.msg = httpError.getMessage();
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void header(Map<String, String> headers) {
        super.header(headers);
        String token = headers.get("X-APP-TOKEN");
        // When the header value is empty, the stored token and shared headers are left as they
        // are. The API token is not changed in this listener.
        if (!StringUtil.isEmpty(token)) {
            AccountManager.getInstance().put(PrefKey.TOKEN, token);
            BxrControler.mHeaders.remove("X-APP-TOKEN");
            BxrControler.addHeader("X-APP-TOKEN", AccountManager.getInstance().getProfile().token);
        }
    }

    @Override
    public void success(Object t) {
        BxrControler.mXrkService.notifyAll(Cmd.CMD_LOGIN_SUCCESS, t);
        LoginEvent event = new LoginEvent();
        event.state = 1;
        event.data = (ProfileDTO) t;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
