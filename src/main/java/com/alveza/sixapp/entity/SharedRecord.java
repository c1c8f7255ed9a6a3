package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * The agent's share record of an article: the address to share (base_url, or oauth_url where the
 * reader signs in first) and the text and picture of the share card.
 */
public class SharedRecord implements Serializable {
    private String id;
    private String title;
    private String abstracts;
    private String cover_url;
    private String base_url;
    private String oauth_url;
    private int isAnonymous;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getBase_url() {
        return base_url;
    }

    public String getOauth_url() {
        return oauth_url;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }
}
