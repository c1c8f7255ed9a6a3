/*
 * Response wrapper for changing a column subscription. Data parses into a Result flag held in
 * result.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Result;

/**
 * 修改订阅状态
 */

public class LearnColumnSubscriptionDTO extends BaseResponse{
    @SerializedName("data")
    public Result result;
}
