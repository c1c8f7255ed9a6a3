/*
 * Turns the reply to a custom-list request into a CustomListEvent on the org.greenrobot default
 * EventBus. Failure carries state 3 with the error message, and success carries state 1 with the
 * reply cast to CustomListBean.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.CustomListEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.CustomListBean;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$32 extends XrkBaseListener {
    @Override
    public void fail(HttpError httpRespError) {
        CustomListEvent event = new CustomListEvent();
        event.state = 3;
        event.msg = httpRespError.getMessage();
        // Copies the inherited mTaskId into the event, so subscribers get the id this listener
        // holds.
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object object) {
        CustomListEvent event = new CustomListEvent();
        event.state = 1;
        event.data = (CustomListBean) object;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
        // This runs only after the post and hands the list's items to mXrkService under
        // CMD_BXR_FRIEND_LIST. event.data must be non-null here, because its items field is read.
        BxrControler.mXrkService.notifyAll(Cmd.CMD_BXR_FRIEND_LIST, event.data.items);
    }
}
