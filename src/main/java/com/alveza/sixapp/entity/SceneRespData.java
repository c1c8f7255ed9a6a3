/*
 * Response carrying a list of SceneItem under the data key, plus the BaseResponse fields.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneRespData extends BaseResponse {

    @SerializedName("data")
    public List<SceneItem> data;

}
