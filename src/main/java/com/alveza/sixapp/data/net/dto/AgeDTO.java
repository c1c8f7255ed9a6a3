/*
 * Response extending BaseResponse whose data array is deserialized by Gson into a list of ZdbAge
 * entries.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ZdbAge;

import java.util.List;

public class AgeDTO extends BaseResponse {
    @SerializedName(value = "data")
    public List<ZdbAge> data;
}
