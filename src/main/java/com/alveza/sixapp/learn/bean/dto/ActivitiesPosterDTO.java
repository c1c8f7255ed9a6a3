/*
 * Response wrapper for the share poster at the top of the search results page. Its data holds only
 * the poster's background URL.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 搜索结果页顶部的分享海报
 */

public class ActivitiesPosterDTO extends BaseResponse {
    @SerializedName(value = "data")
    public Data data;

    public class Data {
        @SerializedName(value = "background_url")
        public String backgroundUrl;
    }
}
