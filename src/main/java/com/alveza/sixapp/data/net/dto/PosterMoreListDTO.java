/*
 * Response mapping the "data" array to a list of PosterMoreList entries.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.poster.bean.PosterMoreList;

import java.util.List;

public class PosterMoreListDTO extends BaseResponse {


    @SerializedName("data")
    public List<PosterMoreList> data;
}
