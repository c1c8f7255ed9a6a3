/*
 * Gson model of a shareable material item; type holds one of the three string constants below, and
 * the JSON keys mix camelCase and snake_case names.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class Material {

    public static final String TypeLogion = "logion";
    public static final String TypeArticle = "article";
    public static final String TypePoster = "poster";


    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("linkUrl")
    public String linkUrl;

    @SerializedName("coverUrl")
    public String coverUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    /**
     * Unboxed int, so a missing diy_status key leaves 0.
     */
    @SerializedName("diy_status")
    public int diyStatus;

    @SerializedName("templates_type")
    public int templatesType;

    /**
     * Filled from the diy_shade_url key although the field is named diyBgUrl.
     */
    @SerializedName("diy_shade_url")
    public String diyBgUrl;

}
