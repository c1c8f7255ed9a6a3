/*
 * Gson response model with a "data" object holding one integer; result has no annotation, so its
 * JSON key is "result".
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class QuestionCollectionDTO extends BaseResponse {
    public static class Data {
        public int result;
    }

    @SerializedName("data") public Data data;
}
