/*
 * Gson-mapped dynamic entry with a time window, title and link; isExposured is transient, so Gson
 * ignores it.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class Dynamic {

    public transient boolean isExposured;
    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("link_url")
    public String linkUrl;
    @SerializedName("title")
    public String title;
}
