/*
 * Gson response wrapper for a list of follow-up replies under the "data" key.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class WBFollowListDto extends BaseResponse {
    @SerializedName("data")
    private List<WBFollowData> follows;

    public List<WBFollowData> getFollows() {
        return follows;
    }

    public void setData(List<WBFollowData> follows) {
        this.follows = follows;
    }
}
