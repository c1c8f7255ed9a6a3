/*
 * The body of the my-answers response: the user's answers together with that user's avatar and
 * real name. Each answer can also carry its own avatar and name, so the list-level pair and the
 * per-item pair are separate fields.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WBMyAnswerList {
    @SerializedName("answers")
    private List<WBMyAnswerData> answers;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("real_name")
    private String realName;

    /**
     * Sets the list of answers.
     */
    public void setAnswers(List<WBMyAnswerData> answerlist) {
        this.answers = answerlist;
    }

    public List<WBMyAnswerData> getAnswers() {
        return answers;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
