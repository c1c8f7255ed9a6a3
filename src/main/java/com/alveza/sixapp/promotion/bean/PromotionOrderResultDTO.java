/*
 * Carries the "data" object of a payment pre-order response; Gson sets orderNo and payUrl directly
 * on the public fields.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 请求支付，创建预订单
 */
public class PromotionOrderResultDTO extends BaseResponse {

    @SerializedName("data")
    public PromotionOrderResult data;

    public static class PromotionOrderResult {
        @SerializedName("order_no")
        public String orderNo;

        @SerializedName("pay_url")
        public String payUrl;
    }

}
