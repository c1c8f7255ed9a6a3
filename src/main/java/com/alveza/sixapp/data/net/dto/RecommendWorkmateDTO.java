/*
 * Response whose data key holds the recommendation images and share details.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.RecommendWorkmateInfo;

public class RecommendWorkmateDTO extends BaseResponse {
    @SerializedName("data")
    public RecommendWorkmateInfo info;
}
