/*
 * Response whose data object describes an alert: an image URL, a link URL, an integer popup
 * interval and a string id, each read from a snake_case key.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class HomeSignAlertDTO extends BaseResponse {

    @SerializedName("data")
    public HomeSignAlert data;


    public static final class HomeSignAlert {

        @SerializedName("img_url")
        public String imgUrl;

        @SerializedName("link_url")
        public String linkUrl;

        @SerializedName("popup_interval_time")
        public int popupIntervalTime;

        @SerializedName("id")
        public String id;

    }
}
