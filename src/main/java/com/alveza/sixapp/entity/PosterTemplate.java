/*
 * Gson model of a poster template: numeric code, parent code and title.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class PosterTemplate {
    @SerializedName("code")
    public int code;
    @SerializedName("parent_code")
    public int parentCode;
    @SerializedName("title")    //海报名称
    public String title;
}
