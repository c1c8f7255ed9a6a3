/*
 * Response of the user legality check, whose "data" object gives an integer status and a prompt
 * string to show.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 用户合法性检测
 */

public class UserLegalDTO extends BaseResponse {

    @SerializedName("data")
    public UserLegal data;

    public static class UserLegal{

        @SerializedName("status")
        public int status;

        @SerializedName("prompt")
        public String prompt;

    }

}
