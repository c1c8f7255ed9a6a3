/*
 * Gson model of a province, with its id kept as a String and its name read from province_name.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Province implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("province_name")
    public String provinceName;
}
