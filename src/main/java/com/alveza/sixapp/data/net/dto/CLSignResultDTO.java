/*
 * Response whose data carries a match value and a description, both strings, read from the JSON
 * keys match and desc.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class CLSignResultDTO extends BaseResponse {

    @SerializedName("data")
    public CLResult data;


    public static class CLResult {

        @SerializedName("match")
        public String match;
        @SerializedName("desc")
        public String desc;

    }

}
