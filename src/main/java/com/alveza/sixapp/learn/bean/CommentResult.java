/*
 * Holds only the comment_id string read from a JSON response.
 */
package com.alveza.sixapp.learn.bean;

import com.google.gson.annotations.SerializedName;

public class CommentResult {
    @SerializedName("comment_id")
    public String commentId;
}
