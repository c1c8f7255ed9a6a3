/*
 * Holds one IM user as the web API gives it, with public fields read through getters; only the
 * city getter adds behaviour, by replacing a missing city with an empty one.
 */
package com.alveza.im.bean;

/**
 * An IM user as the web API gives it (sign-up and contact answers).
 */
public class User {
    public String uuid;
    public String name;
    public String email;
    public String avatar;
    public String ssoId;
    public City city;
    public String message;
    public String source;
    public String openId;
    public String updatedAt;
    public boolean isOnline;
    public String kind;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSsoId() {
        return ssoId;
    }

    /**
     * Returns a fresh City with id 0 and a null name when none was given, so callers need no null
     * check; changes made to that fresh object are not kept on this user.
     */
    public City getCity() {
        return city == null ? new City() : city;
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
