/*
 * Withdrawal notice payload holding a "msg" text and an unannotated noticeId.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticeWithdrawDTO {
    @SerializedName("msg")
    public String msg;
    public String noticeId;
}
