/*
 * Posts a HonorListEvent on the org.greenrobot bus, tagged with mTaskId. Success sends state 1
 * with the HonorBean; failure sends state 3 alone.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.HonorListEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.HonorBean;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$29 extends XrkBaseListener {
    BxrControler$29() {
    }

    @Override
    public void fail(HttpError httpError) {
        HonorListEvent event = new HonorListEvent();
        event.state = 3;
        event.id = this.mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        HonorListEvent event = new HonorListEvent();
        event.state = 1;
        event.id = this.mTaskId;
        // A result that is not a HonorBean throws ClassCastException before the post.
        event.data = (HonorBean) t;
        EventBus.getDefault().post(event);
    }
}
