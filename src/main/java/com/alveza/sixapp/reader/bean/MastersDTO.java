/*
 * Response wrapper with a list of masters. total is read separately from the JSON and is not
 * derived from the list's size.
 */
package com.alveza.sixapp.reader.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

/**
 * 名师收藏列表
 */
public class MastersDTO  extends BaseResponse{
    @SerializedName("total")
    public int total;
    @SerializedName("masters")
    public List<Master> masters;
}
