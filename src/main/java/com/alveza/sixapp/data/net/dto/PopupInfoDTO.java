/*
 * Response whose "data" object carries a single popup url read from the "popup_url" key.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PopupInfoDTO extends BaseResponse {

    @SerializedName("data")
    public PopInfo data;

    public class PopInfo {

        @SerializedName("popup_url")
        public String popupUrl;
    }
}
