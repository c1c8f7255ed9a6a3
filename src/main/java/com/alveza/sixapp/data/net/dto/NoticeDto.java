/*
 * Notice list response that declares its own ret_code and msg fields instead of extending
 * BaseResponse; lastModifyTime has no annotation and uses its field name.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.NotificationContent;

import java.util.List;

public class NoticeDto {

    @SerializedName("ret_code")
    public String ret_code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public List<NotificationContent> data;

    public String lastModifyTime;

}
