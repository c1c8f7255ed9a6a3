package com.alveza.sixapp.wenba.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

/**
 * The "more follows" row under an answer: which question and answer, how far the follows are
 * loaded, and the row's view type.
 */
public class WBLoadMoreData implements IViewData {

    private long questionId;
    private long answerId;
    private int offset;
    private int type;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getAnswerId() {
        return answerId;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getViewType() {
        return type;
    }
}
