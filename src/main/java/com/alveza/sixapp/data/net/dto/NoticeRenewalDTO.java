/*
 * Renewal notice response whose "data" holds an expiry time, an sso id, an image address, a link
 * address and the server's system time; both times are longs.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class NoticeRenewalDTO extends BaseResponse{


    @SerializedName("data")
    public Data data;

    public class Data{
        @SerializedName("expire_at")
        public long expireTime;
        @SerializedName("sso_id")
        public String ssoid;
        @SerializedName("img")
        public String imageUrl;
        @SerializedName("url")
        public String linkUrl;
        @SerializedName("system_time")
        public long systemTime;
    }
}
