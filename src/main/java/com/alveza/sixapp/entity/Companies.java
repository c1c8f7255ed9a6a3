/*
 * Response holding the list of companies under data.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 所属公司  公司列表
 */

public class Companies extends BaseResponse {
    @SerializedName("data")
    public List<Company> data;
}
