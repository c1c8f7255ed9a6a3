/*
 * Response whose data value is a plain string, exposed under the field name passId.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class HomeOtherDialogValidDTO extends BaseResponse {

    @SerializedName("data")
    public String passId;

}
