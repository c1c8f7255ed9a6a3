/*
 * Wraps the subscription response; data.publishers holds the Publisher list read from the
 * "publisher" key.
 */
package com.alveza.sixapp.promotion.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class PromotionSubscribeDTO extends BaseResponse {

    @SerializedName("data")
    public PromotionSubscribe data;

    public class PromotionSubscribe {
        @SerializedName("publisher")
        public List<Promotion.Publisher> publishers;
    }
}
