/*
 * Response wrapper whose data array is parsed into ArticleData items; the list is null when the
 * key is absent.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

/**
 * 文章列表
 */
public class ArticlesOfMasterDTO extends BaseResponse {
    @SerializedName("data")
    public List<ArticleData> articles;
}
