/*
 * Response wrapper that Gson fills from JSON, mapping the "data" key to a list of HomeToolBean
 * items.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.HomeToolBean;

import java.util.List;

public class HomeToolDTO extends BaseResponse {
    @SerializedName("data")
    public List<HomeToolBean> toolBeanList;
}
