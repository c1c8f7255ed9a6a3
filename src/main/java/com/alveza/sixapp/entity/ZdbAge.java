/*
 * One age option given as an id and a display name, both strings.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class ZdbAge {

    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
}
