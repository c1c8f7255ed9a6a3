/*
 * Holds one entry of a customer's development timeline as Gson reads it, with each field filled
 * from the JSON key named in its @SerializedName annotation. One shape covers every kind of entry:
 * plans, articles, follow-ups, insurance, materials and questionnaires, numbered by the TYPE_
 * constants 1 to 10. Fields that belong to other kinds stay at their Java defaults (0 or null)
 * when the response leaves their keys out. The nested Attachment type describes each file in
 * attachments_list.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The TYPE_ codes run from 1 to 10 with no gaps and none set to 0, so an int left at its default
 * of 0 never matches one of them.
 */
public class Development {
    public static final int TYPE_PLAN = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_FOLLOW = 3;
    public static final int TYPE_INSURANCE = 4;
    public static final int TYPE_WECHAT_SITE = 5;
    public static final int TYPE_LEARN_ARTICLE = 6;
    public static final int TYPE_PROMOTION_VIDEO = 7;
    public static final int TYPE_STUDENT_INSURANCE_MATERIAL = 8;
    public static final int TYPE_STUDENT_INSURANCE_QUESTIONNAIRE_DONE = 9;
    public static final int TYPE_STUDENT_INSURANCE_QUESTIONNAIRE = 10;

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("created_at")
    public long createdAt;

    /**
     * The JSON key updated_at is read into updateAt, so search for the key rather than the field
     * name when tracing this value.
     */
    @SerializedName("updated_at")
    public long updateAt;

    @SerializedName("customer_id")
    public long customerId;

    @SerializedName("content")
    public String content;

    /**
     * follow_time lands in the field named time; renaming the field is harmless because the key is
     * fixed by the annotation.
     */
    @SerializedName("follow_time")
    public long time;

    /**
     * The JSON key "attachments" holds a count, while the attachment objects themselves come from
     * attachments_list below; swapping the two keys would make Gson try to read an array into an
     * int.
     */
    @SerializedName("attachments")
    public int attachmentNum;

    @SerializedName("channel")
    public int channel;

    @SerializedName("attachments_list")
    public List<Attachment> attachments;

    @SerializedName("term")
    public int term;

    @SerializedName("effect_date")
    public long effectDate;

    @SerializedName("pay_mode")
    public int payMode;

    @SerializedName("total_premium")
    public int totalPremium;

    @SerializedName("renew_date")
    public long renewDate;

    @SerializedName("renew_days")
    public long renewDays;

    @SerializedName("remind_url")
    public String remindUrl;

    @SerializedName("view_url")
    public String viewUrl;

    @SerializedName("agent_id")
    public int agentId;

    @SerializedName("agent_name")
    public String agentName;

    @SerializedName("total_coverage")
    public int totalCoverage;

    @SerializedName("difference")
    public int difference;

    @SerializedName("read_num")
    public int readNum;

    @SerializedName("head_image_url")
    public String headImageUrl;

    @SerializedName("create_time")
    public long createTime;

    @SerializedName("customer_name")
    public String customerName;

    @SerializedName("insured_name")
    public String insuredName;

    @SerializedName("material_cover")
    public String materialCover;

    @SerializedName("material_title")
    public String materialTitle;

    @SerializedName("material_url")
    public String materialUrl;

    @SerializedName("material_type")
    public int materialType;

    @SerializedName("prompt_text")
    public String promptText;

    /**
     * Attachment lists the same six JSON keys as Follow.Attachment, but it is a separate type, so
     * the two cannot be assigned to each other.
     */
    public class Attachment implements Serializable {
        @SerializedName("id")
        public long id;

        @SerializedName("follow_id")
        public long followId;

        @SerializedName("name")
        public String name;

        @SerializedName("media_type")
        public String mediaType;

        @SerializedName("thumbnail_url")
        public String thumbnailUrl;

        @SerializedName("image_url")
        public String imageUrl;
    }

}
