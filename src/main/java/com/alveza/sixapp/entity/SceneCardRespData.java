/*
 * Response carrying a list of CardListBean.CardBean under the data key, plus the BaseResponse
 * fields.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SceneCardRespData extends BaseResponse {

    @SerializedName("data")
    public List<CardListBean.CardBean> data;

}
