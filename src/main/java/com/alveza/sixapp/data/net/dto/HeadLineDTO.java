package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.HeadLine;

/**
 * Headline read from the response "data" key.
 */
public class HeadLineDTO extends BaseResponse {
    @SerializedName(value = "data")
    public HeadLine data;
}
