package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.CardListBean;

import java.util.List;

/**
 * Card list read from the response "data" key.
 */
public class HolidayCardsDto extends BaseResponse {

    @SerializedName(value = "data")
    public List<CardListBean> data;

}
