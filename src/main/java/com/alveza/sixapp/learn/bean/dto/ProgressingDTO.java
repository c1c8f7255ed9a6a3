/*
 * Gson response model whose "data" field is a plain array of integers.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class ProgressingDTO extends BaseResponse {
    @SerializedName("data") public int[] data;
}
