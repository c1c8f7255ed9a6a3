package com.alveza.sixapp.ui.widget.CommonRV;

/**
 * The last row of a list that has nothing more to load, view type 100, with its text.
 */
public class NoMoreViewData implements IViewData {
    private final String text;

    public NoMoreViewData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getViewType() {
        return 100;
    }
}
