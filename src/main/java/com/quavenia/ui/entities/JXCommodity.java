/*
 * Carries a commodity's title, content, image address and link as four plain text fields, each
 * null until set. It is Serializable so it can be passed whole, and JXUiHelper keeps the current
 * one.
 */
package com.quavenia.ui.entities;

/**
 * A commodity the visitor came from, sent to the agent as a card.
 */
public class JXCommodity implements java.io.Serializable {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
