/*
 * Request body that Gson serializes with the snake_case keys below to describe a material being
 * shared by a user.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class MaterialShareRequest {
    @SerializedName("material_title")
    public String materialTitle;
    @SerializedName("material_cover")
    public String materialCover;
    @SerializedName("material_url")
    public String materialUrl;
    @SerializedName("material_id")
    public String materialId;
    @SerializedName("material_type")
    public int materialType;
    @SerializedName("sso_id")
    public String ssoId;

    /**
     * Argument order differs from field order: userId goes to ssoId (sso_id) and url to
     * material_url, so callers must pass materialId, userId, url, title, cover and type in that
     * order.
     */
    public MaterialShareRequest(String materialId, String userId, String url, String title, String cover, int materialType) {
        this.materialId = materialId;
        this.ssoId = userId;
        this.materialUrl = url;
        this.materialTitle = title;
        this.materialCover = cover;
        this.materialType = materialType;
    }
}
