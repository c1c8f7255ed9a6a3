/*
 * Gson response holding a list of poster tags, each an id with a name.
 */
package com.alveza.sixapp.poster.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

public class PosterTagDTO extends BaseResponse {
    @SerializedName("data")
    public List<PosterTag> data;

    
    public class PosterTag {
        @SerializedName("id")
        public int tagId;
        @SerializedName("name")
        public String tagName;
    }
}
