/*
 * Customer list response envelope: a ret_code string and the CustomListBean payload.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

public class CustomListDTO {
    @SerializedName("ret_code")
    public String retCode;
    @SerializedName("data")
    public CustomListBean data;
}
