package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A customer tag (label). A tag typed in by the user has no id yet (0) until the server saves it.
 */
public class CustomTagData implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public CustomTagData() {
    }

    public CustomTagData(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
