/*
 * Response mapping the "data" key to one PosterInfo object.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.poster.bean.PosterInfo;

public class PosterInfoDTO extends BaseResponse {


    @SerializedName("data")
    public PosterInfo data;
}
