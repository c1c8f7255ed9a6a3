/*
 * Gson response wrapper holding one answer under the "data" key.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class WBAnswerDto extends BaseResponse {
    @SerializedName("data")
    private WBAnswerData data;

    public void setData(WBAnswerData data) {
        this.data = data;
    }

    public WBAnswerData getData() {
        return data;
    }
}
