/*
 * Gson response model whose "data" object carries one pay_url string, held in the nested
 * LectureRewardPay class.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class LectureRewardPayDTO extends BaseResponse {
    public static class LectureRewardPay {
        @SerializedName("pay_url") public String payUrl;
    }

    @SerializedName("data") public LectureRewardPay data;
}
