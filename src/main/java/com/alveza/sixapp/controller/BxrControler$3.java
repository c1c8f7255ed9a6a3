/*
 * Handles a registration-completion response. The X-APP-TOKEN response header is stored and
 * swapped into the shared headers. Success posts a FinishRegisterEvent with the ProfileDTO and
 * mTaskId; failure posts state 3 with mTaskId, both on the org.greenrobot bus.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.FinishRegisterEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.PrefKey;
import com.alveza.sixapp.data.net.dto.ProfileDTO;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$3 extends XrkBaseListener {
    BxrControler$3() {
    }

    @Override
    public void fail(HttpError httpError) {
        FinishRegisterEvent event = new FinishRegisterEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void header(Map<String, String> headers) {
        super.header(headers);
        String token = headers.get("X-APP-TOKEN");
        // There is no empty check here, so whatever the header map returns, null included, is
        // stored under PrefKey.TOKEN and the shared header is replaced.
        AccountManager.getInstance().put(PrefKey.TOKEN, token);
        BxrControler.mHeaders.remove("X-APP-TOKEN");
        BxrControler.addHeader("X-APP-TOKEN", AccountManager.getInstance().getProfile().token);
    }

    @Override
    public void success(Object t) {
        FinishRegisterEvent event = new FinishRegisterEvent();
        event.data = (ProfileDTO) t;
        event.state = 1;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }
}
