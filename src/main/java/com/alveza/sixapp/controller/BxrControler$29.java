package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.HonorListEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.HonorBean;

/**
 * Posts a HonorListEvent with the task id on both the success and the failure path.
 */
final class BxrControler$29 extends XrkBaseListener {
    BxrControler$29() {
    }

    @Override
    public void fail(HttpError httpError) {
        HonorListEvent event = new HonorListEvent();
        event.state = 3;
        event.id = this.mTaskId;
        c_2.a().d(event);
    }

    @Override
    public void success(Object t) {
        HonorListEvent event = new HonorListEvent();
        event.state = 1;
        event.id = this.mTaskId;
        // The result must be a HonorBean.
        event.data = (HonorBean) t;
        c_2.a().d(event);
    }
}
