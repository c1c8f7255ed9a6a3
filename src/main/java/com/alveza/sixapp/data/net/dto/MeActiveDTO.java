/*
 * Response whose "data" object extends BaseAdvData with one extra field, the activity progress
 * address read from the "activity_progress_url" key.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseAdvData;
import com.alveza.sixapp.entity.BaseResponse;

public class MeActiveDTO extends BaseResponse {
    @SerializedName("data")
    public MeActive data;

    public static class MeActive extends BaseAdvData {
        @SerializedName("activity_progress_url")
        public String active_url;
    }

}
