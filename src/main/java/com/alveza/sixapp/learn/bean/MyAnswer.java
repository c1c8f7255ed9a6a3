/*
 * Answer record decoded by Gson: id, time, attachment images and thumbnails, the question it
 * refers to and honor data. The content key lands in the field named contect.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyAnswer{
    @SerializedName("id")
    public String id;
    @SerializedName("content")
    public String contect;
    @SerializedName("created_at")
    public long createdAt;
    @SerializedName("attachments")
    public List<String> attachments;
    @SerializedName("attachments_thumbnail")
    public List<String> attachmentsThumbnail;
    @SerializedName("refer_question")
    public ReferQuestion referQuestion;

    @SerializedName("user_honor")
    public UserHonor userHonor;
}
