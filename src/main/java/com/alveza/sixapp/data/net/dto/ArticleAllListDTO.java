/*
 * Response for a page of articles. Gson fills the total count and the article list from the keys
 * total and articles.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.reader.bean.ArticleData;

import java.util.List;

public class ArticleAllListDTO extends BaseResponse {
    @SerializedName("total")
    private int total;
    @SerializedName("articles")
    public List<ArticleData> mArticles;

    public int getTotal() {
        return total;
    }

    public List<ArticleData> getArticles() {
        return mArticles;
    }
}
