/*
 * Gson response wrapper that parses the "data" array into Development entries next to whatever
 * fields BaseResponse declares.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class DevelopmentDTO extends BaseResponse {
    @SerializedName("data")
    public List<Development> data;
}
