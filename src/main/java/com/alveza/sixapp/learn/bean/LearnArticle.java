/*
 * Holds one learn-module article as Gson reads it, with each JSON key named in @SerializedName;
 * most fields have setters so an entry can be edited after parsing. The two transient fields are
 * skipped by Gson, so they never come from or go to the JSON and are set on the client only.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An article (essence) of the learn module, from the article list, the home list or a search hit.
 */
public class LearnArticle {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("link")
    private String link;
    @SerializedName("read_num")
    private int readNum;
    @SerializedName("share_num")
    private int shareNum;
    /**
     * time is kept as the raw number that was sent; nothing here converts or formats it.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("label_text")
    private String labelText;
    /**
     * is_top and is_video arrive as ints; isTop and isVideoActicle treat only 1 as true, so 0, 2
     * or a missing key all read as false.
     */
    @SerializedName("is_top")
    private int isTop;
    @SerializedName("is_video")
    private int isVideo;
    /**
     * searchTag stays null when the key is missing.
     */
    @SerializedName("search_tag")
    private List<String> searchTag;

    /** Position in its list and the list's name, for analytics. */
    public transient int sensorPosition;
    public transient String sensorType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * labelText, isTop and isVideo have no setters, so they change only through parsing.
     */
    public String getLabelText() {
        return labelText;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public boolean isVideoActicle() {
        return isVideo == 1;
    }

    public List<String> getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(List<String> searchTag) {
        this.searchTag = searchTag;
    }
}
