/*
 * Response for a ticket catch result; its "data" object carries only a url string, which is null
 * when the key is missing.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class NewRegisterTicketCatchResultDTO extends BaseResponse {

    @SerializedName("data")
    public NewRegisterTicketCatchResult data;

    public static class NewRegisterTicketCatchResult {
        @SerializedName("url")
        public String url;
    }
}
