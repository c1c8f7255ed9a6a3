/*
 * Holds one question from the learning Q&A feed as Gson parses it from JSON, with the nested
 * BestAnswer carrying the single answer shown under it. Top status has two sources: the server's
 * is_top field and a local transient flag, which isTop() merges. BestAnswer's helpers turn raw
 * fields into display values: a shortened user name and a coach boolean.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.learn.utils.QuestionAnswersUtils;

public class Question {
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public int type;
    @SerializedName("coach_info")
    public CoachInfo coachInfo;
    @SerializedName("updated_at")
    public long updatedTime;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("content")
    public String content;
    @SerializedName("answer")
    public BestAnswer bestAnswer; //可能为null
    @SerializedName("sso_id")
    public long ssoId;
    @SerializedName("user_img")
    public String userImg; //可能为null
    @SerializedName("reward")
    public double reward; //千组币数量
    @SerializedName("answer_num")
    public int answerSum;
    @SerializedName("total_like")
    public int totalLikeSum;
    @SerializedName("question_like")
    public int likeSum;
    @SerializedName("created_at")
    public long createdTime;
    //is_top 和 isTop 冲突 无法用json 解析
    @SerializedName("is_top")
    public int is_top;
    /**
     * Returns true when the server sent is_top as 1 or when code set the local isTop flag. Any
     * other is_top value, such as 0 or 2, leaves the result to the flag alone.
     */
    public boolean isTop() {
        return is_top == 1 || isTop;
    }

    /**
     * Gson skips transient fields when parsing and serializing, so this flag starts false after
     * parsing and only code can set it.
     */
    public transient boolean isTop = false;
    @SerializedName("essence")
    public int essence;

    public int index;

    public static class BestAnswer {
        @SerializedName("id")
        public String id;

        @SerializedName("content")
        public String content; //可能为null
        @SerializedName("user_img")
        public String userImg; //头像。可能为null
        @SerializedName("user_name")
        public String userName;

        /**
         * Passes the raw userName to QuestionAnswersUtils.abbreviateGbk, where the shortening rule
         * lives.
         */
        public String getShortUserName(){
            return QuestionAnswersUtils.abbreviateGbk(userName);
        }
        @SerializedName("answer_img")
        public String answerImg;

        @SerializedName("answer_thumbnail")
        public String answerThumbnail;

        @SerializedName("is_coach")
        public int isCoach;//是否教练回复。1:教练  0:不是

        @SerializedName("user_honor")
        public UserHonor userHonor;

        /**
         * Only 1 counts as a coach reply; every other value gives false.
         */
        public boolean isCoach() {
            return isCoach == 1;
        }
    }

}
