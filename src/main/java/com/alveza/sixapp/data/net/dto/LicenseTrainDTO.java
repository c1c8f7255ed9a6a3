/*
 * Response whose "data" object describes one license-training entry: a background image address, a
 * button image address, an integer type and a target url.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class LicenseTrainDTO extends BaseResponse {
    public class LicenseTrain {
        @SerializedName("background_img")
        public String backgroundImg;
        @SerializedName("button_img")
        public String buttonImg;
        @SerializedName("type")
        public int type;
        @SerializedName("url")
        public String url;
    }

    @SerializedName("data")
    public LicenseTrain data;
}
