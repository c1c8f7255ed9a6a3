/*
 * Response for a new-phone check. The JSON data object lands in the field named result and holds a
 * status code, a URL, a prompt and its link text.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class CheckNewPhoneDTO extends BaseResponse {
    @SerializedName("data")
    public Result result;

    public class Result {
        @SerializedName("status")
        public int status;

        @SerializedName("url")
        public String url;

        @SerializedName("prompt")
        public String prompt;

        @SerializedName("link_text")
        public String linkText;

    }
}
