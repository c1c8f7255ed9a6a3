/*
 * Response wrapper for removing a favorite course. Data parses into a Result flag that can be
 * compared with Result.Success.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.Result;

/**
 * 取消收藏课程
 */
public class CourseCollectionCancleDTO extends BaseResponse {
    @SerializedName("data")
    public Result result;
}
