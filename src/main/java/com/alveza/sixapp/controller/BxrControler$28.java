/*
 * On success, stores the AgentProfiesDTO's profile in AccountManager and passes it to the service
 * under CMD_GET_USER_INFO. It then posts one InfoUpdateEvent on both the de.greenrobot and
 * org.greenrobot buses. Failures are left to the base class.
 */
package com.alveza.sixapp.controller;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.AgentProfiesDTO;

import org.greenrobot.eventbus.EventBus;

final class BxrControler$28 extends XrkBaseListener {
    BxrControler$28() {
    }

    @Override
    public void success(Object t) {
        AgentProfiesDTO agentProfiesDTO = (AgentProfiesDTO) t;
        // A null result skips the profile update, yet the event is still posted on both buses.
        if (t != null) {
            AccountManager.getInstance().setProfile(agentProfiesDTO.getProfile());
            BxrControler.mXrkService.notifyAll(Cmd.CMD_GET_USER_INFO, agentProfiesDTO.getProfile());
        }
        InfoUpdateEvent event = new InfoUpdateEvent();
        de.greenrobot.event.EventBus.getDefault().post(event);
        EventBus.getDefault().post(event);
    }
}
