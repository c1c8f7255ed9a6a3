/*
 * Gson-mapped card group header with a name, start and end timestamps and remaining days.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class CardHeader {

    @SerializedName("name")
    public String name;
    @SerializedName("start_time")
    public long startTs;
    @SerializedName("end_time")
    public long endTs;
    @SerializedName("rest_days")
    public int restDays;
}
