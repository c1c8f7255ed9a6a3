/*
 * Holds an article's id, title, shared_count and an AttachmentBean, each with a plain getter and
 * setter.
 */
package com.alveza.sixapp.entity;

public class ArticleBean {
   private String id;
   private String title;
   /**
    * An int count that starts at 0; no method here increments it, so it changes through
    * setShared_count.
    */
   private int shared_count;
   /**
    * Null until setAttachment is called.
    */
   private AttachmentBean attachment;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getShared_count() {
        return shared_count;
    }

    public AttachmentBean getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentBean attachment) {
        this.attachment = attachment;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShared_count(int shared_count) {
        this.shared_count = shared_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
