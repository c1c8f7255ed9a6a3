/*
 * Mutable pair of a picture's base address and usage tag, with setters for both, unlike the
 * read-only Attachment.
 */
package com.alveza.sixapp.entity;

/**
 * The picture of an ArticleBean.
 */
public class AttachmentBean {
    private String base_url;
    private String usage;

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }
}
