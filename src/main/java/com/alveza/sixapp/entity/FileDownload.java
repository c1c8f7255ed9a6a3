/*
 * Name and url of a file to download.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 功能：下载信息
 */
public class FileDownload {
    @SerializedName("name")
    public String name;
    @SerializedName("url")
    public String url;

    public FileDownload(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
