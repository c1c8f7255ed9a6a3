/*
 * Response wrapper whose JSON data field is mapped by Gson into the search configuration.
 */
package com.alveza.sixapp.zdb.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.zdb.bean.ZdbSearchConfigData;

public class ZdbSearchConfitDTO extends BaseResponse {

    @SerializedName("data")
    public ZdbSearchConfigData configData;
}
