/*
 * Represents one web game entry built through its constructor, which sets all five public fields;
 * the fields stay writable afterwards.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * A web game of the "web_games" list.
 */
public class WebGame implements Serializable {
    public String description;
    public long playCount;
    public String title;
    public String webUrl;
    public String iconUrl;

    public WebGame(String description, long playCount, String title, String webUrl, String iconUrl) {
        this.description = description;
        this.playCount = playCount;
        this.title = title;
        this.webUrl = webUrl;
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        // Shows only title, webUrl and playCount, leaving out description and iconUrl.
        return "WebGame{title='" + title + "', webUrl='" + webUrl + "', playCount=" + playCount + '}';
    }
}
