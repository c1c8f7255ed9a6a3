package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city of a province, as listed by the area calls.
 */
public class City implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String cityName;

    public String getId() {
        return id;
    }

    public String getName() {
        return cityName;
    }
}
