/*
 * Gson response wrapping one PosterDetailInfo in its private data field, read through getData.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PosterMarkDto extends BaseResponse {
    /**
     * 单个海报
     */
    @SerializedName("data")
    private PosterDetailInfo data;

    public PosterDetailInfo getData() {
        return data;
    }

    
}
