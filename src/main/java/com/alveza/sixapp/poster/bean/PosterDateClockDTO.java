/*
 * Gson response wrapping one calendar clock-in record in its data field.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PosterDateClockDTO extends BaseResponse {

    /**
     * 海报日历打卡
     */
    @SerializedName("data")
    public PosterDateClock data;

    
}
