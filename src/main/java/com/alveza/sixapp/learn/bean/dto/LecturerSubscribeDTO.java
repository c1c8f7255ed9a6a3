/*
 * Gson response for subscribing to a lecturer, with the JSON "data" object held in result.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Result;

public class LecturerSubscribeDTO extends BaseResponse {

    @SerializedName("data")
    public Result result;
}
