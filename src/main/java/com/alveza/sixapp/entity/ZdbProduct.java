/*
 * Models a product read from JSON: its price, company, descriptions, share info, commission rates
 * and tags, plus a few client-side fields for display state. getTagsText joins the tags once and
 * caches the result in tagsText.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.StringUtils;

import java.util.List;

public class ZdbProduct {
    public static final String TAG_HOT = "爆款";
    public static final String TAG_NEW = "新品";

    @SerializedName("price_title")
    public String priceTitle;
    @SerializedName("certificate_url")
    public String certificateUrl;
    @SerializedName("id")
    public String id;
    @SerializedName("share_info")
    public ShareInfo shareInfo;
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("company_name")
    public String companyName;
    @SerializedName("company_no")
    public String companyCode;
    @SerializedName("descr")
    public String descr;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public float price;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("commissions")
    public List<Commission> commissions;
    @SerializedName("commission_desc")
    public String commissionDesc;
    @SerializedName("sales_tag")
    public String salesTag;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("include_career")
    public String includeCareer;
    @SerializedName("is_top")
    public int isTop;
    @SerializedName("is_long")
    public int isLong;
    /**
     * Marked transient, so Gson leaves it out both when serializing and when parsing.
     */
    public transient boolean isExposured;  //产品是否已曝光
    /**
     * Starts true for every new instance, including those Gson builds through the implicit default
     * constructor.
     */
    public boolean showBottomLine = true;
    /**
     * Skips null and empty tags and adds a comma after each kept one, so ["A", "", "B"] gives
     * "A,B,". The joined text is cached in tagsText. A null or empty list returns "" before
     * anything is cached, so that check runs again on each call.
     */
    public String getTagsText() {
        if (tagsText != null) return tagsText;
        String result = "";
        if (tags == null || tags.isEmpty()) return result;
        for (String tag : tags) {
            if (!StringUtils.isEmpty(tag))
                result += tag + ",";
        }
        tagsText = result;
        return result;
    }

    /**
     * Overrides the cached text; setting null makes the next getTagsText call rebuild it from
     * tags.
     */
    public void setTagsText(String tagsText) {
        this.tagsText = tagsText;
    }

    private String tagsText;

    public class ShareInfo {

        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
    }

    public class Commission {

        @SerializedName("commission_percent")
        public double percent;
        @SerializedName("name")
        public String name;
        @SerializedName("commission_price")
        public double price; // 分享收益
    }

    /**
     * Has no annotation, so a JSON key named index fills it; otherwise it stays 0.
     */
    public int index;
}
