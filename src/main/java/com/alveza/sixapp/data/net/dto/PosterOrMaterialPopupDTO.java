/*
 * Response describing one popup for a poster or for material, with a type, title, image url, link
 * url and id, all as strings.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PosterOrMaterialPopupDTO extends BaseResponse {

    /**
     * These location codes are ints, while the popup's own type field is a String.
     */
    public static final int TYPE_LOCATION_POSTER = 2;
    public static final int TYPE_LOCATION_PROMOTION = 3;

    @SerializedName("data")
    public PosterOrMaterialPopup data;

    public static class PosterOrMaterialPopup {
        @SerializedName("type")
        public String type;

        @SerializedName("title")
        public String title;

        @SerializedName("img_url")
        public String imgUrl;

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("id")
        public String id;
    }
}
