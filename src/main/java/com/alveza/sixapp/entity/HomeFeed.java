/*
 * Gson model of one home-feed entry. Its style picks how HomeRecomItem.createHomeFeedItem lays it
 * out, by matching one of the four style strings.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeFeed {

    public static String StyleMini = "mini";    // 迷你
    public static String StyleNormal = "normal";
    public static String StyleHuge = "huge";
    public static String StyleCol3 = "col3";

    @SerializedName(value = "id")
    public String id;

    @SerializedName(value = "provider")
    public String provider;

    /**
     * createHomeFeedItem calls equals on this, so it must not be null. Any value other than the
     * four style strings is dropped from the built list.
     */
    @SerializedName(value = "style")
    public String style;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "tags")
    public List<String> tags;

    @SerializedName(value = "descr")
    public String descr;

    @SerializedName(value = "link_url")
    public String linkUrl;

    @SerializedName(value = "icon_url")
    public String iconUrl;

    @SerializedName(value = "cover_url")
    public String coverUrl;
}
