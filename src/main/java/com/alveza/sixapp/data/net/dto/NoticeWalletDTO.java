/*
 * Wallet notice payload: message text, a type kept as a string, and a noticeId.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticeWalletDTO {
    @SerializedName("msg")
    public String msg;
    @SerializedName("type")
    public String type;
    public String noticeId;

}
