package com.alveza.sixapp.data.net.dto;

import com.alveza.sixapp.entity.UserProfiles;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of sign-in, sign-up and the profile calls. The token itself comes in the X-APP-TOKEN
 * header and is copied in with setToken.
 */
public class ProfileDTO implements java.io.Serializable {

    /**
     * What the account still needs (read by the sign-in screens).
     */
    private int status;
    /**
     * 1 when the agent's identity is confirmed.
     */
    private int active_status;
    @SerializedName("is_three_element")
    private int isThreeElement;
    private String account;
    private String token;
    private UserProfiles profile;
    private Alert alert;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActive_status() {
        return active_status;
    }

    public void setActive_status(int active_status) {
        this.active_status = active_status;
    }

    public int getIsThreeElement() {
        return isThreeElement;
    }

    public void setIsThreeElement(int isThreeElement) {
        this.isThreeElement = isThreeElement;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public UserProfiles getProfile() {
        return profile;
    }

    public void setProfile(UserProfiles profile) {
        this.profile = profile;
    }

    public Alert getAlert() {
        return alert;
    }

    /**
     * A message to show, and a page to open, after sign-up.
     */
    public static class Alert implements java.io.Serializable {
        @SerializedName("link_url")
        private String linkUrl;
        private String msg;

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getMsg() {
            return msg;
        }
    }
}
