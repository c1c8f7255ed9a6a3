/*
 * Posts a TaskListEvent on the org.greenrobot bus, with state 1 and the TaskListBean or state 3 on
 * failure. The events carry no task id or error details.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.TaskListEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.TaskListBean;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$27 extends XrkBaseListener {
    BxrControler$27() {
    }

    @Override
    public void fail(HttpError httpError) {
        TaskListEvent event = new TaskListEvent();
        event.state = 3;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object t) {
        TaskListEvent event = new TaskListEvent();
        event.state = 1;
        event.data = (TaskListBean) t;
        EventBus.getDefault().post(event);
    }
}
