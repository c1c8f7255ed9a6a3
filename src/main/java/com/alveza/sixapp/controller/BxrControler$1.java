/*
 * Handles the response to a login request. A non-empty X-APP-TOKEN response header is stored and
 * swapped into the shared request headers. On success the service gets CMD_LOGIN_SUCCESS and a
 * LoginEvent carrying the ProfileDTO is posted on the org.greenrobot bus; on failure a LoginEvent
 * with state 3 is posted.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.LoginEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.data.net.API;
import com.alveza.sixapp.PrefKey;
import com.alveza.sixapp.data.net.dto.ProfileDTO;
import com.alveza.sixapp.util.StringUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$1 extends XrkBaseListener {
    BxrControler$1() {
    }

    @Override
    public void fail(HttpError httpError) {
        // Only the state is set here; no error code, message or task id is attached.
        LoginEvent event = new LoginEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void header(Map<String, String> headers) {
        super.header(headers);
        String token = headers.get("X-APP-TOKEN");
        if (!StringUtil.isEmpty(token)) {
            AccountManager.getInstance().put(PrefKey.TOKEN, token);
            // The app's other requests (API) carry it from now on too, as after a sign-in by code.
            API.changeToken(token);
            // The old X-APP-TOKEN entry is dropped before addHeader so the new one replaces it.
            // The value added comes from the stored profile, not straight from the header read
            // above.
            BxrControler.mHeaders.remove("X-APP-TOKEN");
            BxrControler.addHeader("X-APP-TOKEN", AccountManager.getInstance().getProfile().token);
        }
    }

    @Override
    public void success(Object t) {
        // notifyAll runs before the event is posted, and gets t without a cast.
        BxrControler.mXrkService.notifyAll(Cmd.CMD_LOGIN_SUCCESS, t);
        LoginEvent event = new LoginEvent();
        event.state = 1;
        event.data = (ProfileDTO) t;
        EventBus.getDefault().post(event);
    }
}
