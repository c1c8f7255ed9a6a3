/*
 * Response that says, through integer flags, whether to show or delete the register alert popup,
 * plus the popup url; both flags read 0 when absent.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class RegisterAlertStatusDTO extends BaseResponse {
    @SerializedName("data")
    public RegisterAlertStatus data;

    public static class RegisterAlertStatus {

        @SerializedName("show_popup")
        public int showPopup;

        @SerializedName("url")
        public String url;

        @SerializedName("del_popup")
        public int delPopup;

    }
}
