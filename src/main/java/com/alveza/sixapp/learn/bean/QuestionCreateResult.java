/*
 * Gson target for the reply to creating a question: the new question id and a pay URL.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class QuestionCreateResult {
    @SerializedName("question_id")
    public String questionId;
    @SerializedName("pay_url")
    public String payUrl;
}
