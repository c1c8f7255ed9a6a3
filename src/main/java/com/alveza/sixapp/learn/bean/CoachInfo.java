package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The coach a question is put to: shown as a tag before the question text, linking to link.
 */
public class CoachInfo implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("link")
    public String link;
}
