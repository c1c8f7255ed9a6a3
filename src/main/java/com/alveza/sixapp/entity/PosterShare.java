/*
 * Gson model of a shared poster: its template id, the web page URL and the image URL.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class PosterShare {
    @SerializedName("template_id")
    public String templateId;
    @SerializedName("poster_web_url")
    public String webUrl;
    @SerializedName("poster_image_url")
    public String imageUrl;
}
