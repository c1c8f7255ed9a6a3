/*
 * Response wrapper for the learning home tools. The JSON data array maps to tools.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnHomeTool;

import java.util.List;

/**
 * 千组学堂首页工具
 */

public class LearnHomeToolDTO extends BaseResponse {
    @SerializedName("data")
    public List<LearnHomeTool> tools;
}
