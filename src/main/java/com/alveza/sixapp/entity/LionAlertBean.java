/*
 * Holds one alert: an id, content text, and a reminder window whose start and end are kept as
 * Strings. Their format is not parsed or checked here.
 */
package com.alveza.sixapp.entity;

/**
 * 功能简述: 狮吼
 */
public class LionAlertBean {

    private int id;
    private String content;
    /**
     * Held as a String, so any comparison of start and end must first be parsed by the caller.
     */
    private String remind_time_start;
    private String remind_time_end;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getRemind_time_end() {
        return remind_time_end;
    }

    public String getRemind_time_start() {
        return remind_time_start;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemind_time_end(String remind_time_end) {
        this.remind_time_end = remind_time_end;
    }

    public void setRemind_time_start(String remind_time_start) {
        this.remind_time_start = remind_time_start;
    }
}
