/*
 * Holds one customer clue as mapped by Gson from JSON fields and saves itself through the clue DAO
 * obtained from the DatabaseManager singleton.
 */
package com.alveza.sixapp.store.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.store.DatabaseManager;

import java.io.Serializable;

public class ClueEntity implements Serializable {
    /**
     * Values for category, which otherwise defaults to an empty string rather than null.
     */
    public static final String CategoryRedPack = "redpack";
    public static final String CategoryPolicy = "policy";
    public static final String CategoryProposal = "proposal";

    @SerializedName("id")
    public String clueId;

    @SerializedName("customer_id")
    public String customerId;

    @SerializedName("phone")
    public String phone;

    @SerializedName("real_name")
    public String realName;

    @SerializedName("event")
    public String event;

    @SerializedName("content")
    public String content;

    @SerializedName("link_url")
    public String linkUrl;

    @SerializedName("source")
    public String source;

    @SerializedName("created_time")
    public Long createdTime;

    @SerializedName("advice")
    public String advice;

    /**
     * isNew and ssoId carry no SerializedName, so Gson matches them by their Java field names.
     */
    public Boolean isNew;
    public String ssoId;

    @SerializedName("category")
    public String category = "";

    @SerializedName("source_code")
    public String sourceCode;

    /**
     * Both short constructors mark the clue as new. Gson uses this no-argument constructor when it
     * is present, so a parsed clue is new unless its JSON sets isNew.
     */
    public ClueEntity() {
        this.isNew = true;
    }

    public ClueEntity(String clueId) {
        this.clueId = clueId;
        this.isNew = true;
    }

    public ClueEntity(String clueId, String customerId, String phone, String realName, String event, String content, String linkUrl, String source, Long createdTime, String advice, Boolean isNew, String ssoId, String category, String sourceCode) {
        this.clueId = clueId;
        this.customerId = customerId;
        this.phone = phone;
        this.realName = realName;
        this.event = event;
        this.content = content;
        this.linkUrl = linkUrl;
        this.source = source;
        this.createdTime = createdTime;
        this.advice = advice;
        this.isNew = isNew;
        this.ssoId = ssoId;
        this.category = category;
        this.sourceCode = sourceCode;
    }

    /**
     * Writes this clue with insertOrReplace, so a stored row with the same key is overwritten
     * instead of causing a conflict.
     */
    public void updateDB(){
        DatabaseManager.getInstance().getClueEntityDao().insertOrReplace(this);
    }
}
