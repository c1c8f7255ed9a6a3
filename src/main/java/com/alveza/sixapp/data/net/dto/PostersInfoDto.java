/*
 * Response that maps the "data" key to one AllPosterInfo object.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.AllPosterInfo;
import com.alveza.sixapp.entity.BaseResponse;

//推广素材汇总
public class PostersInfoDto extends BaseResponse{

    @SerializedName("data")
    public AllPosterInfo data;

}
