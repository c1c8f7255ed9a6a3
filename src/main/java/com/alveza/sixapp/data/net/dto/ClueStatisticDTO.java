/*
 * Standalone response, not a BaseResponse subclass, with its own msg and ret_code strings and a
 * ClueStatistic data object.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.custom.entity.ClueStatistic;

public class ClueStatisticDTO {

    @SerializedName("msg")
    public String msg;

    @SerializedName("ret_code")
    public String ret_code;

    @SerializedName("data")
    public ClueStatistic data;

}
