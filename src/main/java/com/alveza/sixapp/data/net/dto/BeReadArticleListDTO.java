/*
 * Response whose articles key Gson reads into a public list of BeReadArticle entries.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.reader.bean.BeReadArticle;

import java.util.List;

public class BeReadArticleListDTO extends BaseResponse {
    @SerializedName("articles")
    public List<BeReadArticle> articleList;
}
