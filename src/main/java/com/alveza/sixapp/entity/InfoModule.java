/*
 * Gson-mapped module with a code, title and list of menus.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InfoModule {
    @SerializedName("code")
    public String code;
    @SerializedName("title")
    public String title;
    @SerializedName("menus")
    public List<InfoMenu> menus;
}
