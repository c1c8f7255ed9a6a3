/*
 * Holds one home-screen tool button as Gson reads it from the server's JSON. @SerializedName maps
 * the snake_case keys onto camelCase fields, and the object offers getters only, so it is
 * read-only after parsing.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tool button of the home screen. The cue word shows between start_at and end_at.
 */
public class HomeToolBean implements Serializable {
    private String id;
    private String title;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("link_url")
    private String linkUrl;
    @SerializedName("cue_word")
    private String cueWord;
    @SerializedName("start_at")
    private long startAt;
    @SerializedName("end_at")
    private long endAt;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the same iconUrl field as getIconUrl, as getLink_url does for getLinkUrl, so callers
     * of either name always see one value.
     */
    public String getIcon_url() {
        return iconUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLink_url() {
        return linkUrl;
    }

    public String getCueWord() {
        return cueWord;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }
}
