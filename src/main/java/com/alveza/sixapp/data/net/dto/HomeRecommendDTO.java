/*
 * Response with a list of recommendation entries. Each entry gives a title, a cover, a link and an
 * integer sortRank read from sort_rank.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class HomeRecommendDTO extends BaseResponse {

    @SerializedName("data")
    public List<Data> data;

    public static class Data {
        @SerializedName("title")
        public String title;

        @SerializedName("cover")
        public String cover;

        @SerializedName("link")
        public String link;

        @SerializedName("sort_rank")
        public int sortRank;
    }
}
