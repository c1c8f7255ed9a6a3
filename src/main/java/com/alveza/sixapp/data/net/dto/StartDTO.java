/*
 * Wraps the start response's "user_mobile_info" object as data, without BaseResponse fields.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.UserMobileInfo;

/**
 *startmodel 请求返回数据
 */

public class StartDTO {
    @SerializedName("user_mobile_info")
    public UserMobileInfo data;
}
