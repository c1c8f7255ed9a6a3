/*
 * Response for qualification certificate info: data carries display content, an entrance URL and
 * the button text, read from "content", "entrance_url" and "button".
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 资格证信息
 */

public class XRKCertificateInfoDTO extends BaseResponse {

    @SerializedName("data")
    public Data data;

    public class Data{

        @SerializedName("content")
        public String content;

        @SerializedName("entrance_url")
        public String entranceUrl;

        @SerializedName("button")
        public String button;

    }
}
