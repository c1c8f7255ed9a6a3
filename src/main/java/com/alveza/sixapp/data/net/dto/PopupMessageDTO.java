/*
 * Response mapping the "data" array to a list of PopupMessage items.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class PopupMessageDTO extends BaseResponse {

    @SerializedName("data")
    public List<PopupMessage> messages;
}
