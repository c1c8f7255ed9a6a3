/*
 * Payload of a workmate recommendation. Recommend holds the icon and popup image URLs, and
 * ShareInfo holds the title, description, image URL and link used for sharing. Gson binds each
 * field to a snake_case key.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class RecommendWorkmateInfo {
    public class Recommend {
        @SerializedName("icon_url")
        public String iconUrl;

        @SerializedName("popup_img_url")
        public String popupImgUrl;
    }

    public class ShareInfo {
        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("img_url")
        public String imgUrl;

        @SerializedName("link")
        public String link;
    }

    @SerializedName("recommend")
    public Recommend recommend;

    @SerializedName("share_info")
    public ShareInfo shareInfo;
}
