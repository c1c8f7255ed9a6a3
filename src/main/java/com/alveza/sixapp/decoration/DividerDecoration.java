package com.alveza.sixapp.decoration;

import android.content.Context;

import com.alveza.sixapp.common.DividerItemDecoration;

/**
 * DividerItemDecoration with chained setters for the gap's colour and size.
 */
public class DividerDecoration extends DividerItemDecoration {

    /**
     * orientation DividerItemDecoration.HORIZONTAL (0) or VERTICAL (1).
     */
    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerDecoration setColor(int color) {
        setDividerColor(color);
        return this;
    }

    public DividerDecoration setSize(int size) {
        setDividerSize(size);
        return this;
    }
}
