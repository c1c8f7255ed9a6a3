/*
 * Serializable record of one follow-up with a customer: ids, a long follow_time, text content, and
 * attachments given both as a count and as a list of photos. Custom formats follow_time with
 * DateUtil and appends content to build its follow-record text. The count and the list are set
 * separately and are not kept in step.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A person follows object
 */
public class Follows implements Serializable {

    private int id;
    private int follow_id;
    private int customer_id;
    private long follow_time;
    private String content;
    private List<PhotoInfo> attachments_list;
    private int attachments;

    /**
     * Public with no accessor, so callers read and write it directly; it is also serialized with
     * the other fields.
     */
    public String tvYear;

    public int getAttachments() {
        return attachments;
    }

    public List<PhotoInfo> getAttachments_list() {
        return attachments_list;
    }

    public String getContent() {
        return content;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getFollow_id() {
        return follow_id;
    }

    public long getFollow_time() {
        return follow_time;
    }

    public int getId() {
        return id;
    }

    public void setAttachments(int attachments) {
        this.attachments = attachments;
    }

    public void setAttachments_list(List<PhotoInfo> attachments_list) {
        this.attachments_list = attachments_list;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public void setFollow_id(int follow_id) {
        this.follow_id = follow_id;
    }

    public void setFollow_time(long follow_time) {
        this.follow_time = follow_time;
    }

    public void setId(int id) {
        this.id = id;
    }
}
