package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class HomeActivityRedPacketDTO extends BaseResponse {
    @SerializedName(value = "data")
    public HomeActivityRedPacket data;

    /**
     * Only the url is read from the response data.
     */
    public static class HomeActivityRedPacket {
        @SerializedName(value = "url")
        public String url;
    }
}
