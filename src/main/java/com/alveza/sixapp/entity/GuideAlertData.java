/*
 * Guide popup data; every string starts empty and content starts non-null, so absent JSON keys
 * leave blanks, not nulls.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class GuideAlertData {
    @SerializedName("id")
    public String id = "";
    @SerializedName("target")
    public String target = "";
    @SerializedName("display")
    public String display = "";
    @SerializedName("content")
    public Content content = new Content();
    /**
     * hasShown is read from and written to JSON like the other fields.
     */
    @SerializedName("has_shown")
    public boolean hasShown;

    public static class Content {
        @SerializedName("image_url")
        public String imageUrl = "";
        @SerializedName("link_url")
        public String linkUrl = "";
    }
}
