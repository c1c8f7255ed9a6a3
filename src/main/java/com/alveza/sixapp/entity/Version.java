package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the version check: the newest version, where to get it and whether it is required.
 */
public class Version {
    @SerializedName("version_no")
    private String versionNo;
    @SerializedName("version_code")
    private int versionCode;
    private String description;
    @SerializedName("download_url")
    private String downloadUrl;
    private int required;

    public String getVersionNo() {
        return versionNo;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getRequired() {
        return required;
    }
}
