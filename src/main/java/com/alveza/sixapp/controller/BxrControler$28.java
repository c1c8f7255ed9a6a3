package com.alveza.sixapp.controller;

import a.a.b.c_2;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.controller.event.InfoUpdateEvent;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.dto.AgentProfiesDTO;

/**
 * With no fail override here, a failure posts no InfoUpdateEvent.
 */
final class BxrControler$28 extends XrkBaseListener {
    BxrControler$28() {
    }

    @Override
    public void success(Object t) {
        AgentProfiesDTO agentProfiesDTO = (AgentProfiesDTO) t;
        // A null result leaves the stored profile as it is.
        if (t != null) {
            AccountManager.getInstance().setProfile(agentProfiesDTO.getProfile());
            BxrControler.mXrkService.notifyAll(Cmd.CMD_GET_USER_INFO, agentProfiesDTO.getProfile());
        }
        // The event is posted even when the profile was not updated.
        c_2.a().d(new InfoUpdateEvent());
    }
}
