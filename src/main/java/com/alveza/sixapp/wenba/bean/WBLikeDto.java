/*
 * Gson response wrapper whose "data" object carries the like count returned for an answer.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class WBLikeDto extends BaseResponse {
    @SerializedName("data")
    private LikeData likeData;

    public LikeData getLikeData() {
        return likeData;
    }

    public void setLikeData(LikeData likeData) {
        this.likeData = likeData;
    }

    /**
     * The count defaults to 0 when the response has no "likes" field.
     */
    public class LikeData {
        @SerializedName("likes")
        private int likes;

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }
    }
}
