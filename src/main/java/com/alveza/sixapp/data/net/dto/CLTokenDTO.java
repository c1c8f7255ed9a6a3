/*
 * Response whose data object carries a single token string, read from the JSON key token.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class CLTokenDTO extends BaseResponse {

    @SerializedName("data")
    public CLToken data;

    public static class CLToken {

        @SerializedName("token")
        public String token;

    }


}
