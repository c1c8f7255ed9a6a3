/*
 * Holds one home-widget item entirely as strings: cover, icon and link URLs, a title, a
 * description, a provider id and tags. HomeWidgetBean keeps these in its data list, and
 * HomeChoiceItem can wrap one directly.
 */
package com.alveza.sixapp.entity;

public class HomeWidgetItemBean {
    private String cover_url;
    private String descr;
    private String icon_url;
    private String link_url;
    private String provider_id;
    /**
     * All tags are held in a single String, not a list; no splitting is done here.
     */
    private String tags;
    private String title;


    public String getCover_url() {
        return cover_url;
    }

    public String getDescr() {
        return descr;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getProvider_id() {
        return provider_id;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }


    public void setProvider_id(String provider_id) {
        this.provider_id = provider_id;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
