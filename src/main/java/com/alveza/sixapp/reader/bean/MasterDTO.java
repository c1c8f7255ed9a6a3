/*
 * Response wrapper that holds a single Master under the data key.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 名师详细
 */
public class MasterDTO extends BaseResponse{
    @SerializedName("data")
    public Master master;
}
