/*
 * Maps a route to a resource by type and URL, each read from the JSON key of the same name.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class ResourceMap {

    @SerializedName("route")
    public String route;
    @SerializedName("type")
    public String type;
    @SerializedName("url")
    public String url;

}
