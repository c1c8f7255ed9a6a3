/*
 * Headline with a link and title; status starts at -1, so a response without the key keeps -1.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class HeadLine {
    @SerializedName("status")
    public int status = -1;
    @SerializedName("link")
    public String linkUrl;
    @SerializedName("title")
    public String title;
}
