/*
 * Gson-mapped record for one moment: the @SerializedName values are the JSON keys, and fields
 * whose key is absent stay null, 0 or false.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class HomeMoment
{
    @SerializedName("id")
    public String id;

    @SerializedName("likes")
    public int likeNum;

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("content")
    public String content;

    @SerializedName("link_url")
    public String linkUrl;

    @SerializedName("event")
    public String event;

    @SerializedName("liked")
    public boolean isLike;

    @SerializedName("create_time")
    public long createTime;
}
