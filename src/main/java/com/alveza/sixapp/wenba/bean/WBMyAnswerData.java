/*
 * One entry in the user's own answer list, drawn with view type 8, pairing the answer text with
 * the title and id of its question. Gson reads the fields from JSON.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class WBMyAnswerData implements IViewData {

    @SerializedName("question_title")
    private String questionTitle;
    @SerializedName("content")
    private String content;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("is_good")
    private boolean good;
    @SerializedName("question_id")
    private long questionId;
    /**
     * This class reads the avatar from the "avatar" key, while WBAnswerData reads it from
     * "avatar_url".
     */
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("real_name")
    private String realName;

    /**
     * The no-argument constructor lets Gson build an empty entry.
     */
    public WBMyAnswerData() {
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getRealName() {
        return realName;
    }

    public boolean isGood() {
        return good;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public int getViewType() {
        // Type 8 sets it apart from the answer types 3 and 4.
        return 8;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
