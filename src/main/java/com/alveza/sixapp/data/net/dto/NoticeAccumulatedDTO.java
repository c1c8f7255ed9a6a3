/*
 * Notice payload: a "msg" text plus a noticeId field that has no JSON key annotation.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticeAccumulatedDTO {
    @SerializedName("msg")
    public String msg;
    public String noticeId;
}
