/*
 * A follow-up reply to an answer, drawn with view type 4.
 */
package com.alveza.sixapp.wenba.bean;

public class WBFollowData extends WBAnswerData {
    public WBFollowData(WBAnswerData data) {
        super(data);
    }

    @Override
    public int getViewType() {
        return 4;
    }
}
