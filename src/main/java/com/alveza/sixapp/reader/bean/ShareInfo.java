/*
 * Share details of an article: when it was shared and the sharing user's name, read from
 * share_time and user_name. There are no setters, so the values are fixed once built; ArticleData
 * copies share the same instance.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 分享返回的信息
 */
public class ShareInfo {
    @SerializedName("share_time")
    private long shareTime;
    @SerializedName("user_name")
    private String userName;

    public ShareInfo(long shareTime, String userName) {
        this.shareTime = shareTime;
        this.userName = userName;
    }

    public long getShareTime() {
        return shareTime;
    }

    public String getUserName() {
        return userName;
    }
}
