/*
 * Holds follow state as id, followId and ssoId strings plus an isFollow flag.
 */
package com.alveza.sixapp.entity;

public class AtAgentFollow {
    private String id;
    private String followId;
    private boolean isFollow;
    private String ssoId;

    public String getFollowId() {
        return followId;
    }

    public String getId() {
        return id;
    }

    public String getSsoId() {
        return ssoId;
    }

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * Named setFollow to pair with isFollow for the field isFollow, the usual bean naming for a
     * boolean property called follow.
     */
    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSsoId(String ssoId) {
        this.ssoId = ssoId;
    }
}
