/*
 * Gson response wrapper for a list of top-level answers; the list is read with getAnswers and
 * written with setData.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class WBAnswerListDto extends BaseResponse {
    @SerializedName("data")
    private List<WBFirstAnswer> answers;

    public List<WBFirstAnswer> getAnswers() {
        return answers;
    }

    public void setData(List<WBFirstAnswer> answers) {
        this.answers = answers;
    }
}
