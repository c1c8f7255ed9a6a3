package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A poster (template) as the lists, the search and the poster detail give it. Integer fields are
 * null when the server leaves them out. type: 1 poster, 2 sub-poster, 3 quote (金句);
 * posterType: 0 common, 2 night, 4 birthday; customType/diy/diyStatus 1 is a DIY poster;
 * templateType 1 night, 2 product, 4 birthday.
 */
public class PosterInfo implements Serializable {
    @SerializedName("id")
    public int id;
    @SerializedName("type")
    public int type;
    @SerializedName("title")
    public String title;
    @SerializedName("name")
    public String name;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("bg_image_url")
    public String bgImageUrl;
    @SerializedName("background_url")
    public String backgroundUrl;
    @SerializedName("template_url")
    public String templateUrl;
    @SerializedName("diy_bg_url")
    public String diyBgUrl;
    @SerializedName("desc")
    public String desc;
    @SerializedName("description")
    public String description;
    @SerializedName("share_text")
    public String shareText;
    @SerializedName("summary")
    public String summary;
    @SerializedName("tag")
    public String tag;
    @SerializedName("tag_text")
    public String tagText;
    @SerializedName("recommend")
    public String recommend;
    @SerializedName("category")
    public Integer category;
    @SerializedName("category_code")
    public int categoryCode;
    @SerializedName("sub_category_code")
    public Integer subCategoryCode;
    @SerializedName("material_type")
    public int materialType;
    @SerializedName("sub_type")
    public Integer subType;
    @SerializedName("poster_type")
    public Integer posterType;
    @SerializedName("custom_type")
    public Integer customType;
    @SerializedName("template_type")
    public Integer templateType;
    @SerializedName("templates_type")
    public Integer templatesType;
    @SerializedName("diy")
    public Integer diy;
    @SerializedName("diy_status")
    public Integer diyStatus;
    @SerializedName("join_status")
    public Integer joinStatus;
    @SerializedName("join_number")
    public int joinNumber;
    @SerializedName("publish_time")
    public long publishTime;
    @SerializedName("detail")
    public PosterDetailInfo detail;
    @SerializedName("detail_info")
    public PosterDetailInfo detailInfo;

    /** Set once the item was reported as seen. */
    public transient boolean exposed;
    public transient boolean isExposure;

    public PosterInfo() {
    }

    public PosterInfo(String url, int id) {
        this.thumbnailUrl = url;
        this.imageUrl = url;
        this.id = id;
    }

    public PosterInfo(String url, int id, String desc) {
        this(url, id);
        this.desc = desc;
    }

    /**
     * A poster handed over in a link: -1 for diyStatus or templateType means none was given.
     */
    public PosterInfo(String thumbnailUrl, int id, int diyStatus, String diyBgUrl, String desc, int templateType) {
        this(thumbnailUrl, id, desc);
        this.diyStatus = diyStatus == -1 ? null : diyStatus;
        this.diyBgUrl = diyBgUrl;
        this.templateType = templateType == -1 ? null : templateType;
    }
}
