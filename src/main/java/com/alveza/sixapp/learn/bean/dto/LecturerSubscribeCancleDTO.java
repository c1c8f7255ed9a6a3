/*
 * Gson response for cancelling a lecturer subscription, with the JSON "data" object read into
 * result.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Result;

public class LecturerSubscribeCancleDTO extends BaseResponse {

    @SerializedName("data")
    public Result result;
}
