/*
 * Response wrapper whose data maps to ProductWeChat, a static nested holder of an app id, path,
 * type, name, avatar and user name.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class ProductWeChatDTO extends BaseResponse {

    @SerializedName("data")
    public ProductWeChat weChatInfo;

    public static class ProductWeChat {

        @SerializedName("app_id")
        public String appId;

        @SerializedName("path")
        public String path;

        /**
         * Starts at -1, which remains when the JSON has no type key; this keeps an absent type
         * distinct from 0.
         */
        @SerializedName("type")
        public int type = -1;

        @SerializedName("name")
        public String name;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("user_name")
        public String userName;

    }
}
