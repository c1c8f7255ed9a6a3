/*
 * Serializable district with an id and name, mapped by Gson.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 所在区
 */

public class District implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("district_name")
    public String districtName;
}
