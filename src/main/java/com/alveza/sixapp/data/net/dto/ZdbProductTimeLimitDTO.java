/*
 * Response whose data key holds the time-limited products, each a ZdbProduct carrying remain_time.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.ZdbProductTimeLimit;

import java.util.List;

public class ZdbProductTimeLimitDTO extends BaseResponse {
    @SerializedName("data")
    public List<ZdbProductTimeLimit> data;
}
