/*
 * A question made drawable as a list item with view type 2, used as the header of the detail
 * screen.
 */
package com.alveza.sixapp.wenba.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class WBQuestionHeaderData extends WenbaQuestion implements IViewData {

    public WBQuestionHeaderData() {

    }

    /**
     * Copies ten fields through the WenbaQuestion constructor, so later changes to the source do
     * not show here; a null question fails on the first getter.
     */
    public WBQuestionHeaderData(WenbaQuestion question) {
        super(question.getId(), question.getSource(), question.getName(), question.getTitle(),
                question.getDescription(), question.getTs(), question.getAnswerSum(),
                question.getCustomerId(), question.getCacheType(), question.isGood());
    }

    @Override
    public int getViewType() {
        return 2;
    }


}
