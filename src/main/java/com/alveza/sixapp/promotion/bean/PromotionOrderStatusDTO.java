/*
 * Wraps the order status response; Gson reads the "status" integer into data.status, which stays 0
 * when the key is missing.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 推文订单状态
 */
public class PromotionOrderStatusDTO extends BaseResponse {

    @SerializedName("data")
    public PromotionOrderStatus data;

    public static class PromotionOrderStatus {
        @SerializedName("status")
        public int status;
    }
}
