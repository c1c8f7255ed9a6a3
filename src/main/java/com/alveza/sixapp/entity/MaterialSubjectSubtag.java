/*
 * Gson model of a tag with an int id and a display name.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class MaterialSubjectSubtag {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
}
