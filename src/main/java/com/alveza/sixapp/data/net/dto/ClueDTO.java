/*
 * Response extending BaseResponse that maps its data array to a list of ClueEntity records.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.store.entity.ClueEntity;

import java.util.List;

public class ClueDTO extends BaseResponse {


    @SerializedName("data")
    public List<ClueEntity> data;

}
