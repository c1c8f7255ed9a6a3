/*
 * App update information with getters and setters: publish time, a required flag, description,
 * version text, download url and an app style.
 */
package com.alveza.sixapp.entity;

public class AppVersion {

    private long publishAt;
    /**
     * required is an int flag, not a boolean.
     */
    private int required;
    private String description;
    private String versionNo;
    private String downloadUrl;
    private int appStyle;



    public int getAppStyle() {
        return appStyle;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getPublishAt() {
        return publishAt;
    }

    public int getRequired() {
        return required;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setAppStyle(int appStyle) {
        this.appStyle = appStyle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPublishAt(long publishAt) {
        this.publishAt = publishAt;
    }

    /**
     * The parameter is named mustUpdate but sets the same required field the getter returns.
     */
    public void setRequired(int mustUpdate) {
        this.required = mustUpdate;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
