/*
 * Gson-mapped product for product lists, with price, commission, company, status flags, tags,
 * sales tag and share info. selected, enabled and rank are client-side fields without
 * SerializedName. getOuterChannel picks one of two fixed channel codes from isTop, and
 * getOuterChannelUrl appends that same code to detailUrl as the outer_channel parameter.
 * getTagNames joins the string tags into a comma-terminated text and caches it in tagNames.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;

import java.util.List;

public class Product {
    public static final String NEW_LABEL = "新品";
    public static final String HOT_LABEL = "爆款";
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("price_title")
    public String priceTitle;

    @SerializedName("commission_desc")
    public String commissionDesc;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("share_info")
    public ShareInfo shareInfo;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("commissions")
    public List<Commission> commissions;

    @SerializedName("price")
    public float price;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("company_no")
    public String companyNo;

    @SerializedName("status")
    public int status;

    @SerializedName("is_top")
    public int isTop;

    @SerializedName("is_long")
    public int isLong;

    @SerializedName("is_medical_card")
    public int isMedicalCard;

    @SerializedName("descr")
    public String descr;

    @SerializedName("tags")
    private List<String> tags;

    private String tagNames;

    @SerializedName("sales_tag")
    public String salesTag;

    @SerializedName("sales_tag_status")
    public int salesTagStatus;

    @SerializedName("original_price")
    public String originalPrice;

    @SerializedName("sale_tag_img")
    public String saleTagImg;

    @SerializedName("certificate_url")
    public String certificateUrl;

    @SerializedName("border_color")
    public String borderColor;

    @SerializedName("public_time")
    public String publicTime;

    @SerializedName("global_classes_name")
    public String globalClassesName;


    /**
     * Being transient, Gson skips it by default, so each parsed product starts unselected.
     */
    public transient boolean selected;

    /**
     * Client-side flag that starts true for each new instance.
     */
    public boolean enabled = true;

    public int rank;

    public String getOuterChannelUrl() {
        // Only an isTop of exactly 1 gives the first code; 0 or any other value gives the second.
        // This is the same choice getOuterChannel makes.
        return URLUtil.appendParam(detailUrl, "outer_channel", isTop==1 ? "1701001006" : "1701001007");
    }
    public String getOuterChannel(){
        return isTop==1 ? "1701001006" : "1701001007";
    }
    public String getTagNames(){
        // A cached value, even "", is returned without rebuilding.
        if (tagNames != null) {
            return tagNames;
        }
        String tn = "";
        if (tags != null && !tags.isEmpty()) {
            for (String tag : tags) {
                // Null or empty strings are skipped, so tags "a", "", "b" give "a,b,". A null or
                // empty list returns "" and leaves the cache null.
                if (StringUtils.isEmpty(tag)) {
                    continue;
                }
                tn += tag + ",";
            }
            tagNames = tn;
        }
        return tn;
    }

    public class ShareInfo {
        @SerializedName("icon_url")
        public String iconUrl;

        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;
    }

    /**
     * Commission entry with a name and double-valued percent and price.
     */
    public class Commission {
        @SerializedName("name")
        public String name;

        @SerializedName("commission_percent")
        public double commissionPercent;

        @SerializedName("commission_price")
        public double commissionPrice;
    }
}
