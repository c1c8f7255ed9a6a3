/*
 * Read-only holder of an ad's id, title, picture address and link address; with no setters, its
 * values come only from how instances are built, such as deserialization.
 */
package com.alveza.sixapp.entity;

import java.io.Serializable;

/**
 * An advertising picture and the page it opens.
 */
public class AdImages implements Serializable {
    private String id;
    private String image_url;
    private String link_url;
    private String title;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getTitle() {
        return title;
    }
}
