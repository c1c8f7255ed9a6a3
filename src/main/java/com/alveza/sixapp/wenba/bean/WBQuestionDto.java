/*
 * Gson response wrapper holding one question under the "data" key.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class WBQuestionDto extends BaseResponse {
    @SerializedName("data")
    private WenbaQuestion data;

    public void setData(WenbaQuestion data) {
        this.data = data;
    }

    public WenbaQuestion getData() {
        return data;
    }
}
