/*
 * Response that maps the "data" key to one MemberStatistics object.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.MemberStatistics;

public class MemberStatisticsDTO extends BaseResponse {

    @SerializedName("data")
    public MemberStatistics data;
}
