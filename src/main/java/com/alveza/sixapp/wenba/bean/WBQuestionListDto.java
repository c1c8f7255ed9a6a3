/*
 * Gson response wrapper for a list of questions under the "data" key.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class WBQuestionListDto extends BaseResponse {
    @SerializedName("data")
    private List<WenbaQuestion> questions;

    public List<WenbaQuestion> getData() {
        return questions;
    }

    public void setData(List<WenbaQuestion> questions) {
        this.questions = questions;
    }
}
