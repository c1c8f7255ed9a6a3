/*
 * Response for recommended articles. Gson maps the key data onto the list, which stays null if
 * that key is absent.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.reader.bean.ArticleData;

import java.util.List;

public class ArticleRecommendListDTO extends BaseResponse {
    @SerializedName("data")
    private List<ArticleData> datas;

    public List<ArticleData> getDatas() {
        return datas;
    }
}
