/*
 * Response whose "data" JSON field Gson parses into a list of CustomLastedFollow entries, next to
 * the BaseResponse fields.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.custom.entity.CustomLastedFollow;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class CustomLastedFollowDTO extends BaseResponse{
    @SerializedName("data")
    public List<CustomLastedFollow> data;
}
