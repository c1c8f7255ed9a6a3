/*
 * Gson model of an article. JSON keys are mapped with SerializedName, and createTime is also
 * accepted from create_time or publish_at. The copy constructor is the base of the view-data
 * subclasses, which copy an article and then set their own view type. Only cover, time, id, title,
 * type and share info are copied; view type, master fields, read count and the detail flag start
 * at 0, null or false.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 文章类
 */
public class ArticleData {
    /**
     * Selects the row layout in lists. ArticleViewData sets 1, ArticleFourViewData 2 and
     * JinjuViewData 3; CacheArticleData leaves 0.
     */
    @SerializedName("view_type")
    private int viewType;

    @SerializedName("cover_url")
    private String coverUrl;
    //发布时间
    @SerializedName(alternate = {"create_time", "publish_at"}, value = "createTime")
    private long createTime;
    @SerializedName("id")
    private String id;
    //标题
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;

    @SerializedName("share_info")
    private ShareInfo shareInfo;

    @SerializedName("master_head_img_url")
    private String masterHeadImgUrl;
    @SerializedName("master_id")
    private String masterId;
    @SerializedName("master_name")
    private String masterName;
    /**
     * Read count as a long; the copy constructor does not carry it over.
     */
    @SerializedName("read_num")
    private long readNum;
    /**
     * Filled from the JSON key hasd; the copy constructor leaves it false.
     */
    @SerializedName("hasd")
    private boolean hasDetail;

    /**
     * No-argument constructor that Gson can use when parsing; fields missing from the JSON stay at
     * their defaults.
     */
    public ArticleData(){}
    // Copies only the basic article fields
    public ArticleData(ArticleData other) {
        // other must not be null. shareInfo is copied by reference, so the copy and the source
        // share one ShareInfo.
        this.coverUrl = other.coverUrl;
        this.createTime = other.createTime;
        this.id = other.id;
        this.title = other.title;
        this.type = other.type;
        this.shareInfo = other.shareInfo;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
    public String getMasterHeadImgUrl() {
        return masterHeadImgUrl;
    }

    public void setMasterHeadImgUrl(String masterHeadImgUrl) {
        this.masterHeadImgUrl = masterHeadImgUrl;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public long getReadNum() {
        return readNum;
    }

    public void setReadNum(long readNum) {
        this.readNum = readNum;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}
