/*
 * A Gson response model whose data object carries a single popup_url string, on top of the fields
 * inherited from BaseResponse.
 */
package com.alveza.sixapp.product.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

/**
 * 弹窗信息DTO
 */
public class PopupInfoDTO extends BaseResponse {

    @SerializedName("data")
    public PopInfo popInfo;

    public class PopInfo{
        @SerializedName("popup_url")
        public String popupUrl;

    }
}
