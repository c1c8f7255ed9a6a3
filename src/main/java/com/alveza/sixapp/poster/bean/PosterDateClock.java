/*
 * Calendar clock-in record: fields marked SerializedName come from the server, while clockType,
 * newClock and checked are local state that Gson does not map.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;

public class PosterDateClock {

    @SerializedName("clock_status")
    public int clockStatus;
    @SerializedName("background_data")
    public BackgroundData backgroundData;
    @SerializedName("keep_clock_days")
    public Integer keepClockDays;
    @SerializedName("current_time")
    public long currentTime;
    @SerializedName("head_img")
    public String headImg;
    @SerializedName("link")
    public String link;
    @SerializedName("title")
    public String title;

    //------------------------- 以下为Local数据 -----------------------

    /**
     * 打卡状态
     */
    public int clockType;
    public boolean newClock = false;
    public boolean checked = false;

    /**
     * Builds an entry on the client: only clockType and link are set, newClock marks it as local,
     * and the server fields keep Java defaults of 0 or null.
     */
    public PosterDateClock(int clockType, String link) {
        this.clockType = clockType;
        this.link = link;
        newClock = true;
    }

    public static class BackgroundData {
        @SerializedName("background_url")
        public String backgroundUrl;
        @SerializedName("id")
        public int id;
    }

    
}
