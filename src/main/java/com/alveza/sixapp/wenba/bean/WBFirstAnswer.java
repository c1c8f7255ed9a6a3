/*
 * A top-level answer that also carries its "comments" list of follow-up replies and keeps view
 * type 3.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WBFirstAnswer extends WBAnswerData {
    @SerializedName("comments")
    private List<WBFollowData> comments;
    /**
     * Built from a base answer through the copy constructor, so comments start as null until set.
     */
    public WBFirstAnswer(WBAnswerData data) {
        super(data);
    }

    public void setComments(List<WBFollowData> comments) {
        this.comments = comments;
    }

    public List<WBFollowData> getComments() {
        return comments;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
