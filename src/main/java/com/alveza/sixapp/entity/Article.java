/*
 * Article as the reader calls return it. Fields without SerializedName take their JSON names from
 * the field names as written. readStatus is the only field with a setter; every other field is
 * read-only.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An article of the reader lists and of a share. readStatus 4 marks one the agent has read.
 */
public class Article implements Serializable {
    private String id;
    private String title;
    private String link;
    private String author;
    private int author_id;
    private String base_url;
    /**
     * These annotations map the JSON's snake_case names onto camelCase fields, here and on the
     * next three fields.
     */
    @SerializedName("read_num")
    private int readNum;
    @SerializedName("read_status")
    private int readStatus;
    @SerializedName("publish_at")
    private long publishAt;
    @SerializedName("show_style")
    private int showStyle;
    private Category category;
    /**
     * Gson leaves list and object fields null when the reply omits them, so callers must check
     * before iterating.
     */
    private List<ArticleTag> article_tag;
    private List<Attachment> attachments;
    private SharedRecord shared_record;
    private ArticleCollect article_collect;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getAuthor() {
        return author;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public String getBase_url() {
        return base_url;
    }

    public int getReadNum() {
        return readNum;
    }

    public int getReadStatus() {
        return readStatus;
    }

    /**
     * The only setter, letting code change the read state of the article it holds without fetching
     * it again.
     */
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public long getPublishAt() {
        return publishAt;
    }

    public int getShowStyle() {
        return showStyle;
    }

    public Category getCategory() {
        return category;
    }

    public List<ArticleTag> getArticle_tag() {
        return article_tag;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public SharedRecord getShared_record() {
        return shared_record;
    }

    public ArticleCollect getArticle_collect() {
        return article_collect;
    }
}
