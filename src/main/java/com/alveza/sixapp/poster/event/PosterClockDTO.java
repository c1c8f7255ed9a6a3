/*
 * Wraps a base response whose JSON "data" field is read as a single int.
 */
package com.alveza.sixapp.poster.event;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class PosterClockDTO extends BaseResponse {

    @SerializedName("data")
    public int data;

}
