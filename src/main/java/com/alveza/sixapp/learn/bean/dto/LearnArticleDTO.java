/*
 * Response wrapper that reads articles from the JSON key list, not data, into a private field
 * exposed by a plain getter and setter.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnArticle;

import java.util.List;

public class LearnArticleDTO extends BaseResponse{
    @SerializedName("list")
    private List<LearnArticle> data;

    public List<LearnArticle> getData() {
        return data;
    }

    public void setData(List<LearnArticle> data) {
        this.data = data;
    }
}
