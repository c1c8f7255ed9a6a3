/*
 * Response wrapper whose data maps to the ZdbSearchConfigData search configuration.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class ZdbSearchConfitDTO extends BaseResponse {

    @SerializedName("data")
    public ZdbSearchConfigData zdbSearchConfig;
}
