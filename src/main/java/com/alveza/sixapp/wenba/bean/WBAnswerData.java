/*
 * One answer as read from JSON by Gson, also used as a list item with view type 3. WBFirstAnswer
 * and WBFollowData extend it and copy a base instance through the copy constructor.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class WBAnswerData implements IViewData {

    @SerializedName("id")
    private long answerId;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("parent_id")
    private long parentId;
    @SerializedName("is_good")
    private boolean good;
    @SerializedName("content")
    private String content;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("real_name")
    private String realName;
    @SerializedName("likes")
    private int likes;
    @SerializedName("is_like")
    private boolean liked;

    private String extraInfo;

    /**
     * Copies seven fields; userId, parentId, good and extraInfo keep their defaults of 0, false
     * and null in the copy.
     */
    public WBAnswerData(WBAnswerData data) {
        this.answerId = data.answerId;
        this.avatarUrl = data.avatarUrl;
        this.realName = data.realName;
        this.content = data.content;
        this.createTime = data.createTime;
        this.likes = data.likes;
        this.liked = data.liked;
    }

    /**
     * The no-argument constructor lets Gson and callers build an empty answer.
     */
    public WBAnswerData() {

    }

    public String getContent() {
        return content;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getLikes() {
        return likes;
    }

    public String getRealName() {
        return realName;
    }

    public long getParentId() {
        return parentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isGood() {
        return good;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Type 3 is also returned by WBFirstAnswer, so both kinds share one holder type.
     */
    @Override
    public int getViewType() {
        return 3;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
}
