/*
 * Gson target for one home page article section: its scene type, icon, name, link URL and the
 * articles listed under it.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.learn.bean.LearnArticle;

import java.util.List;

public class LearnHomeArticle {

    @SerializedName("scene_type")
    public String sceneType;

    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

    @SerializedName("link_url")
    public String linkUrl;

    @SerializedName("list")
    public List<LearnArticle> list;
}
