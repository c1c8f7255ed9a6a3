/*
 * Gson-mapped entry of the theme file. ZdbThemeManager uses only code as the key and color as the
 * value.
 */
package com.alveza.sixapp.modules.Theme.entity;

import com.google.gson.annotations.SerializedName;

public class CompanyColor{

    @SerializedName("code")
    public String code;
    @SerializedName("name")
    public String name;
    @SerializedName("parent")
    public String parent;
    @SerializedName("color")
    public String color;
}
