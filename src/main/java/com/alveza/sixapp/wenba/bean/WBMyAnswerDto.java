/*
 * Gson response wrapper whose "data" object is a WBMyAnswerList.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class WBMyAnswerDto extends BaseResponse {
    @SerializedName("data")
    private WBMyAnswerList data;

    public void setData(WBMyAnswerList data) {
        this.data = data;
    }

    public WBMyAnswerList getData() {
        return data;
    }
}
