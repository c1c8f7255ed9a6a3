/*
 * Wraps the reward tip response; the text sits at data.content, and data is null when the response
 * has no "data" object.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PromotionRewardTipsDTO extends BaseResponse {

    @SerializedName("data")
    public PromotionRewardTips data;

    public static class PromotionRewardTips {
        @SerializedName("content")
        public String content;
    }


}
