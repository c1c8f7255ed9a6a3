/*
 * Response carrying a list of advert entries, each with a cover and a link, under data.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class InfoAdvDTO extends BaseResponse {
    @SerializedName("data")
    public List<InfoAdv> data;

    public class InfoAdv {
        @SerializedName("cover")
        public String cover;

        @SerializedName("link")
        public String link;
        /**
         * 广告是否曝光过，没有曝光才能曝光
         */
        public transient boolean isExposured;

    }
}
