/*
 * Response whose "data" object is parsed into PromotionSwitches.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 获取分享设置状态
 */
public class PromotionSwitchesDTO extends BaseResponse {

    @SerializedName("data")
    public PromotionSwitches data;

}
