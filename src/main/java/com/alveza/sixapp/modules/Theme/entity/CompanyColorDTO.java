/*
 * Root object of the theme JSON. Only companies is read, and each entry becomes one map entry.
 */
package com.alveza.sixapp.modules.Theme.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompanyColorDTO{

    @SerializedName("version")
    public String version;
    @SerializedName("name")
    public String name;
    @SerializedName("companies")
    public List<CompanyColor> companies;
}
