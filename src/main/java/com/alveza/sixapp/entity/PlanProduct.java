/*
 * Gson model of a plan product card with display text, links, labels and tags, plus client fields
 * for exposure tracking and list index. getPlanId derives the plan id from the plan_id query
 * parameter of linkUrl.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;

import java.util.List;

public class PlanProduct {
    @SerializedName("name")
    public String name;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("descr")
    public String descr;
    @SerializedName("link_url")
    public String linkUrl;
    @SerializedName("tag_name")
    public String tagName;
    @SerializedName("common_condition")
    public Condition condition;
    @SerializedName("addition")
    public Addition addition;
    @SerializedName("label")
    public List<Label> labels;
    @SerializedName("tags")
    public List<String> tags;
    @SerializedName("has_transfer_page")
    public boolean hasTransferPage;
    @SerializedName("title")
    public String title;

    /**
     * transient, so Gson neither reads nor writes it, while index is not transient and is
     * included.
     */
    public transient boolean isExposured;
    public int index;

    /**
     * Returns the plan_id value URLUtil finds in linkUrl, or the string "-1" when linkUrl is empty
     * or that value is empty, so callers always get a non-empty string.
     */
    public String getPlanId() {
        if (StringUtils.isNotEmpty(linkUrl)) {
            String value = URLUtil.getParamValue(linkUrl, "plan_id");
            if (StringUtils.isNotEmpty(value))
                return value;
        }
        return "-1";
    }

    public static class Label {
        @SerializedName("name")
        public String name;
        @SerializedName("color")
        public String color;
    }

    public class Addition {
        @SerializedName("desc")
        public String desc;

        @SerializedName("title")
        public String title;

        /**
         * Filled from link_url; the field is spelled likeUrl.
         */
        @SerializedName("link_url")
        public String likeUrl;
    }

    public class Condition {
        @SerializedName("is_compare")
        public boolean isCompare;
    }
}
