/*
 * Response whose "data" is a bare boolean, which is false when the key is absent.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PosterCompanyValidDTO extends BaseResponse {

    @SerializedName("data")
    public boolean isExist;
}
