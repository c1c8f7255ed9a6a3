/*
 * Gson model of a member's statistics: name, points, icon, link and avatar URLs, a next-level
 * description and certificate URL, plus nested groups for attachment images, a shadow colour and
 * an extra image link.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class MemberStatistics {
    @SerializedName("username")
    public String userName;
    /**
     * Points arrive as a String, not a number.
     */
    @SerializedName("point")
    public String point;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("link_url")
    public String linkUrl;
    /**
     * Mapped from head_image_url under the name avatarUrl.
     */
    @SerializedName("head_image_url")
    public String avatarUrl;
    @SerializedName("next_level_descr")
    public String nextLevelDescr;
    @SerializedName("attachments")
    public Attachments attachments;
    @SerializedName("colors")
    public Colors colors;
    @SerializedName("addition")
    public Addition addition;
    @SerializedName("certificate_url")
    public String certificateUrl;


    public class Attachments {

        @SerializedName("background")
        public String background;
        @SerializedName("board")
        public String board;
        @SerializedName("big_level_icon")
        public String bigLevelIcon;
        @SerializedName("new_link_icon")
        public String newLinkIcon;
        @SerializedName("license_icon")
        public String licenseIcon;
    }

    /**
     * Colours are carried as strings; only shadow is mapped.
     */
    public class Colors {

        @SerializedName("shadow")
        public String shadow;
    }

    /**
     * Holds an extra image with its own link, separate from the top-level linkUrl.
     */
    public class Addition {

        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("link_url")
        public String linkUrl;
    }

    public class Note{

        @SerializedName("title")
        public String title;
        @SerializedName("link")
        public String link;
    }
}
