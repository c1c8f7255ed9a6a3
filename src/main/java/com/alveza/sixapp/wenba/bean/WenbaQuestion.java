/*
 * Holds one question as parsed by Gson from the server's JSON, plus two fields the app fills
 * itself: the cache tab name and a display string for the timestamp. The full constructor sets
 * every field except formatedTs. The class is Serializable and reports a fixed list view type.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

import java.io.Serializable;

/**
 * A community question; lists of them are cached in the WENBA_QUESTION table by cacheType (the
 * list tab). View type 6 in the question list.
 */
public class WenbaQuestion implements IViewData, Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("source")
    private String source;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * ts, answerSum and customerId are boxed, so they stay null when the JSON lacks them; callers
     * must check before unboxing.
     */
    @SerializedName("ts")
    private Long ts;
    @SerializedName("answer_sum")
    private Integer answerSum;
    @SerializedName("customer_id")
    private Long customerId;
    private String cacheType;
    /**
     * A missing is_good reads as false, the primitive default.
     */
    @SerializedName("is_good")
    private boolean good;
    /**
     * transient, so neither Gson nor Java serialization keeps it; it is null until setFormatedTs
     * is called, also after deserialising.
     */
    private transient String formatedTs;

    public WenbaQuestion() {
    }

    public WenbaQuestion(long id, String source, String name, String title, String description, Long ts,
                         Integer answerSum, Long customerId, String cacheType, boolean good) {
        this.id = id;
        this.source = source;
        this.name = name;
        this.title = title;
        this.description = description;
        this.ts = ts;
        this.answerSum = answerSum;
        this.customerId = customerId;
        this.cacheType = cacheType;
        this.good = good;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public Integer getAnswerSum() {
        return answerSum;
    }

    public void setAnswerSum(Integer answerSum) {
        this.answerSum = answerSum;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public boolean isGood() {
        return good;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    public String getFormatedTs() {
        return formatedTs;
    }

    public void setFormatedTs(String formatedTs) {
        this.formatedTs = formatedTs;
    }

    @Override
    public int getViewType() {
        // Fixed code returned for every question, whatever its data.
        return 6;
    }
}
