/*
 * Holds one raw learn-search hit exactly as Gson reads it, with every field behind a getter and
 * none settable. Question and article hits share this one shape, and any field a hit does not send
 * keeps Java's default: null for strings and lists, 0 for numbers.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One raw hit of the learn search: type 2 is a question, type 3 an article (essence).
 */
public class LearnSearchResult {
    /**
     * type is not checked here; values other than 2 and 3 pass through unchanged.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("id")
    private String id;
    /**
     * time and create_time are separate keys read into two longs; neither is converted here.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("img")
    private String img;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("title")
    private String title;
    @SerializedName("like_num")
    private int likeNum;
    @SerializedName("count")
    private int count;
    /**
     * essence is a plain int with no boolean getter, unlike the flags of LearnArticle.
     */
    @SerializedName("essence")
    private int essence;
    /**
     * reward is a String, not a number, so it is kept exactly as the server formats it.
     */
    @SerializedName("reward")
    private String reward;
    @SerializedName("dynamic_descr")
    private String dynamicDescr;
    @SerializedName("dynamic_user_img")
    private String dynamicUserImg;
    @SerializedName("dynamic_user_name")
    private String dynamicUserName;
    @SerializedName("label_list")
    private List<String> labelList;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("share_num")
    private int shareNum;
    @SerializedName("resource_url")
    private String resourceUrl;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getImg() {
        return img;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCount() {
        return count;
    }

    public int getEssence() {
        return essence;
    }

    public String getReward() {
        return reward;
    }

    public String getDynamicDescr() {
        return dynamicDescr;
    }

    public String getDynamicUserImg() {
        return dynamicUserImg;
    }

    public String getDynamicUserName() {
        return dynamicUserName;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getShareNum() {
        return shareNum;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
