/*
 * Holds the follow history records that Gson reads from the JSON key follows_historys.
 */
package com.alveza.sixapp.custom.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomFollowsDTO {

    @SerializedName("follows_historys")
    public List<Follow> follows;

}
