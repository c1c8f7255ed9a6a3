/*
 * Response carrying ID card recognition results; the "data" object holds the card number
 * ("id_card") and the name as strings.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class IdCardOcrDTO extends BaseResponse {
    @SerializedName("data")
    public IdCardElements data;

    public static class IdCardElements {
        @SerializedName("id_card")
        public String idCard;
        @SerializedName("name")
        public String name;
    }
}
