/*
 * Poster module template entry from the server: code, icon, title, parent code and corner-mark
 * status with its word.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 海报模块模板
 */
public class PosterTemplate {
    @SerializedName("code")
    public  int code;
    @SerializedName("icon")
    public String icon;
    @SerializedName("title")
    public String title;
    @SerializedName("parent_code")
    public int parentCode;
    @SerializedName("corner_mark_status")
    public int cornerMarkStatus;
    @SerializedName("corner_word")
    public String cornerWord;

}
