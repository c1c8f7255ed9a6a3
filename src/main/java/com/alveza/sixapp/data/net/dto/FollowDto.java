/*
 * Holds a single Follow that Gson fills from the "follows" JSON key.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.custom.entity.Follow;

public class FollowDto {

    @SerializedName("follows")
    public Follow follow;
}
