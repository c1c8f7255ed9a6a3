/*
 * Response for converting a customer, with its "data" object parsed into a Custom next to the
 * BaseResponse fields.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 转化客户
 */

public class TransferCustomDTO extends BaseResponse {

    @SerializedName("data")
    public Custom custom;
}
