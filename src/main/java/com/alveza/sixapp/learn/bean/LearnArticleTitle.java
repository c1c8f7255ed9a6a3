/*
 * Gson target for an article title entry: icon, name, link and a scene type string.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class LearnArticleTitle {
    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("link_url")
    public String linkUrl;
    @SerializedName("scene_type")
    public String sceneType;
}
