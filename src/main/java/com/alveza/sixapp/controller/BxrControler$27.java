package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.TaskListEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.TaskListBean;

/**
 * Posts a TaskListEvent without a task id, so receivers cannot tell overlapping requests apart.
 */
final class BxrControler$27 extends XrkBaseListener {
    BxrControler$27() {
    }

    @Override
    public void fail(HttpError httpError) {
        TaskListEvent event = new TaskListEvent();
        // No error details are attached.
        event.state = 3;
        c_2.a().d(event);
    }

    @Override
    public void success(Object t) {
        TaskListEvent event = new TaskListEvent();
        event.state = 1;
        event.data = (TaskListBean) t;
        c_2.a().d(event);
    }
}
