/*
 * Placeholder list item with view type 1 that carries only a text to show, such as an empty-state
 * message.
 */
package com.alveza.sixapp.wenba.bean;

import com.alveza.sixapp.ui.widget.CommonRV.IViewData;

public class WBNoneData implements IViewData {

    private String text;

    public WBNoneData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
