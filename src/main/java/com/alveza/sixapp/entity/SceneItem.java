/*
 * One scene entry with its numeric id, its name and its cover image URL, read from snake_case JSON
 * keys.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class SceneItem {

    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("name")
    public String name;
    @SerializedName("scene_id")
    public int sceneId;
}
