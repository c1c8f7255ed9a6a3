/*
 * Gson-mapped long-term insurance product: names, commission, images, price, company, tags,
 * clauses, certificate and detail URLs. getTagNames joins the tag names into a comma-terminated
 * string and caches the result in tagNames. Tag and Clauses are inner classes for the nested tag
 * and clause objects.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.StringUtils;

import java.util.List;

public class LongInsureProduct {
    @SerializedName("product_no")
    public String productNo;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("product_subname")
    public String productSubname;

    @SerializedName("commission_percent")
    public String commissionPercent;

    @SerializedName("commission_description")
    public String commissionDescription;

    @SerializedName("product_title_image")
    public String productTitleImage;

    @SerializedName("product_desc")
    public String productDesc;

    @SerializedName("is_top")
    public int isTop;

    @SerializedName("detail_url")
    public String detailUrl;

    @SerializedName("price_title")
    public String priceTitle;

    @SerializedName("price")
    public double price;

    @SerializedName("group_type")
    public String groupType;


    @SerializedName("product_images")
    public String productImages;

    @SerializedName("product_fdfs_image")
    public String productFdfsImage;

    @SerializedName("company")
    public String company;

    @SerializedName("tags")
    public List<Tag> tags;

    /**
     * Has no SerializedName; getTagNames uses it as a cache, where null means the string has not
     * been built yet.
     */
    private String tagNames;

    @SerializedName("sales_tag")
    public String salesTag;

    @SerializedName("sales_tag_status")
    public int salesTagStatus;

    @SerializedName("sell_count")
    public int sellCount;

    @SerializedName("activity_time")
    public long activityTime;

    @SerializedName("clauses")
    public List<Clauses> clauses;

    @SerializedName("certificate_url")
    public String certificateUrl;

    @SerializedName("isLong")
    public int isLong;

    public String getTagNames(){
        // A cached value, even an empty one, is returned at once.
        if (tagNames != null) {
            return tagNames;
        }
        String tn = "";
        // A null or empty tag list returns "" without caching, so it is rebuilt on each call.
        if (tags != null && !tags.isEmpty()) {
            for (Tag tag : tags) {
                // Null tags and tags with empty names are skipped, and each kept name gets a
                // trailing comma, so tags A, null, B give "A,B,".
                if (null == tag || StringUtils.isEmpty(tag.name)) {
                    continue;
                }
                tn += tag.name + ",";
            }
            // The result is cached even when every tag was skipped and the string is "".
            tagNames = tn;
        }
        return tn;
    }

    public class Tag {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;
    }

    public class Clauses{
        @SerializedName("name")
        public String name;

        @SerializedName("policy_amount")
        public String policyAmount;
    }
}
