/*
 * Error body with a string code; the message field is read from the JSON key msg, not message.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class CustomTransferErrorDTO {
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String message;
}
