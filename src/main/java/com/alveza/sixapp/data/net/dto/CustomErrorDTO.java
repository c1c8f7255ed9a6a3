/*
 * Error body with a string code and a message read from the key message.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class CustomErrorDTO {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String message;

}
