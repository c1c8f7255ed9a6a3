/*
 * Gson model of a mini-program launch target: a user name, a page path and an int type.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class MiniProgramParam {
    @SerializedName("userName")
    public String userName;
    @SerializedName("path")
    public String path;
    @SerializedName("type")
    public int type;
}
