/*
 * Wraps one AtAgentFollow in a single field with a getter and setter; the field is null until set.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.AtAgentFollow;

public class AtAgentFollowDTO {
    private AtAgentFollow agentFollow;

    public AtAgentFollow getAgentFollow() {
        return agentFollow;
    }

    public void setAgentFollow(AtAgentFollow agentFollow) {
        this.agentFollow = agentFollow;
    }
}
