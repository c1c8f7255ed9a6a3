/*
 * Reports member details as a MemberEvent tagged with mTaskId on the de.greenrobot.event bus. On
 * success the raw data reaches the service's listeners before the cast, so a non-MemberCenterBean
 * result still reaches them and then throws.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;
import com.alveza.sixapp.controller.event.MemberEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.entity.MemberCenterBean;

import de.greenrobot.event.EventBus;

final class BxrControler$62 extends XrkBaseListener
{
    @Override
    public void fail(HttpError msg)
    {
        MemberEvent event = new MemberEvent();
        event.state = 3;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }

    @Override
    public void success(Object data)
    {
        BxrControler.mXrkService.notifyAll(Cmd.CMD_BXR_MENBER_DETAIL, data);
        MemberEvent event = new MemberEvent();
        event.data = (MemberCenterBean) data;
        event.state = 1;
        event.id = mTaskId;
        EventBus.getDefault().post(event);
    }
}
