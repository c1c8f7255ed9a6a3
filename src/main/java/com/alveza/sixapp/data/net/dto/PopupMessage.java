/*
 * One popup message: a string id, a link url, a picture, a title and content, plus an integer
 * source, each read from the JSON key of the same name.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class PopupMessage {

    @SerializedName("id")
    public String id;

    @SerializedName("url")
    public String url;

    @SerializedName("pic")
    public String pic;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("source")
    public int source;
}
