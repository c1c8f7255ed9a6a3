/*
 * Gson-mapped advertisement with a time window, priority, display limits and nested resources.
 * Type 2 ads expose an image and a link taken from their first resource, and type 1 ads with a
 * third-party id count as third-party. Ads sort by start time.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.StringUtils;

import java.util.List;

public class Advertisement implements Comparable<Advertisement> {

    @SerializedName("id")
    public long id;
    @SerializedName("advertisementsPlanId")
    public long advertisementsPlanId;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public int type;
    @SerializedName("keyword")
    public String keyword;
    @SerializedName("started_time")
    public long startedTime;
    @SerializedName("ended_time")
    public long endedTime;
    @SerializedName("priority")
    public long priority;
    @SerializedName("adv_frequency")
    public Frequency advFrequency;
    @SerializedName("third_adv_id")
    public String thirdAdvId;
    @SerializedName("disclaimers")
    public String disclaimers;
    @SerializedName("condition_value_name")
    public String conditionValueName;
    @SerializedName("resource_list")
    public List<Resource> resources;


    /**
     * isExposured is transient, so Gson neither reads nor writes it; isShowed is not, so it is
     * serialized with the rest.
     */
    public transient boolean isExposured;
    public boolean isShowed;

    public long getId() {
        return id;
    }

    /**
     * Only type 2 ads yield an image: the url comes from the first attachment of the first
     * resource. Every other type, or any missing list, empty list or null entry along that path,
     * gives null.
     */
    public String getImgUrl() {
        String url = null;

        if (type == 2
                && resources != null && !resources.isEmpty()
                && resources.get(0) != null
                && resources.get(0).attchments != null && !resources.get(0).attchments.isEmpty()
                && resources.get(0).attchments.get(0) != null) {
            url = resources.get(0).attchments.get(0).imgUrl;
        }

        return url;
    }

    /**
     * Like getImgUrl, only type 2 ads yield a link, read from the first resource's origin_url;
     * otherwise null.
     */
    public String getLinkUrl() {
        String url = null;

        if (type == 2
                && resources != null && !resources.isEmpty()
                && resources.get(0) != null) {
            url = resources.get(0).linkUrl;
        }

        return url;
    }

    /**
     * An endedTime of 0 means no end. Example: start 1000, end 0, now 5000 gives true; start 1000,
     * end 5000, now 5000 gives false, because the end is exclusive while the start is inclusive.
     */
    public boolean isEffective() {

        long currentTime = System.currentTimeMillis();
        return startedTime <= currentTime
                && (endedTime == 0L || endedTime > currentTime);
    }

    /**
     * Needs both type 1 and a non-empty thirdAdvId; a type 1 ad without the id is not counted as
     * third-party.
     */
    public boolean isThirdAd() {
        return type == 1 && StringUtils.isNotEmpty(thirdAdvId);
    }

    /**
     * Inner classes for the nested JSON; attchments keeps the spelling of the JSON key.
     */
    public class Resource {
        @SerializedName("resource_id")
        public long resourceId;
        @SerializedName("attchments")
        public List<Attachment> attchments;
        @SerializedName("origin_url")
        public String linkUrl;
    }

    public class Attachment {
        @SerializedName("file")
        public String imgUrl;
    }

    public class Frequency {
        @SerializedName("hide_limit")
        public int hideLimit;
        @SerializedName("display_limit")
        public int displayLimit;
        @SerializedName("commit_limit")
        public int commitLimit;
    }

    /**
     * Orders ascending by startedTime using explicit comparisons, not subtraction, so large long
     * values cannot overflow. Ads with equal start times compare as 0 whatever their other fields.
     */
    @Override
    public int compareTo(Advertisement o) {
        if (startedTime > o.startedTime) {
            return 1;
        } else if (startedTime < o.startedTime) {
            return -1;
        }
        return 0;
    }
}
