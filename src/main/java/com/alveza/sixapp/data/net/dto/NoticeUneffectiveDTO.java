/*
 * Notice payload holding a "msg" text and an unannotated noticeId field.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticeUneffectiveDTO {

    @SerializedName("msg")
    public String msg;
    public String noticeId;

}
