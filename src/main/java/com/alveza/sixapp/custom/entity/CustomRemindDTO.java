/*
 * Reminder response: the fields inherited from BaseResponse plus the CustomRemind data payload.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class CustomRemindDTO extends BaseResponse{
    @SerializedName("data")
    public CustomRemind data;
}
