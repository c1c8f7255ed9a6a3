/*
 * Response wrapper whose data array holds LearnHomeArticle sections in the order the JSON lists
 * them.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class LearnHomeArticleDTO extends BaseResponse{

    @SerializedName("data")
    public List<LearnHomeArticle> data;
}
