/*
 * Gson-mapped response envelope with a code string, a message string and a list of ActivityInfo
 * entries under "data".
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.ActivityInfo;

import java.util.List;

public class ActivityInfoDTO {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public List<ActivityInfo> data;
}
