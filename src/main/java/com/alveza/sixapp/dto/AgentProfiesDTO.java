/*
 * Pairs a UserProfiles object with an int status, with plain getters and setters and no checks, so
 * profile may be null and status defaults to zero.
 */
package com.alveza.sixapp.dto;

import com.alveza.sixapp.entity.UserProfiles;

public class AgentProfiesDTO {
    /**
     * 资料状态
     */
    private int status;

    private UserProfiles profile;

    public UserProfiles getProfile() {
        return profile;
    }

    public int getStatus() {
        return status;
    }

    public void setProfile(UserProfiles profile) {
        this.profile = profile;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
