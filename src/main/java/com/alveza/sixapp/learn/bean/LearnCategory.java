/*
 * Serializable id and name pair for a category, decoded by Gson.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LearnCategory implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
}
