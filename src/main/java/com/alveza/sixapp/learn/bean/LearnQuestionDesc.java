/*
 * Wraps a question with its share link, a system time and a canAnswer code that equals CAN_ANSWER,
 * which is 1, when an answer may be given.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class LearnQuestionDesc {
    @SerializedName("question")
    public LearnQuestion question;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("can_answer")
    public int canAnswer;                   //查看 可回答的值
    public static final int CAN_ANSWER = 1;
    @SerializedName("system_time")
    public long systemTime;
}
