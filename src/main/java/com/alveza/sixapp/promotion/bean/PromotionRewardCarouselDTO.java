/*
 * Response whose "data" is a plain list of strings, read directly from the public field.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class PromotionRewardCarouselDTO extends BaseResponse {

    @SerializedName("data")
    public List<String> data;
}
