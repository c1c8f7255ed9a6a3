/*
 * Gson response model that maps the JSON "data" object to a QuestionCreateResult.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.QuestionCreateResult;

public class QuestionCreateDTO extends BaseResponse {
    @SerializedName("data") public QuestionCreateResult data;
}
