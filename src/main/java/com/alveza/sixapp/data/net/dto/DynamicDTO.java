package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.Dynamic;

import java.util.List;

/**
 * List of Dynamic entries read from the response "data" key.
 */
public class DynamicDTO extends BaseResponse {


    @SerializedName("data")
    public List<Dynamic> data;

}
