/*
 * Verification result whose phone and message sit at the top level, not under "data" as in sibling
 * responses.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class VerifyResultDTO extends BaseResponse {

    @SerializedName("phone")
    public String phone;

    @SerializedName("message")
    public String message;



}
