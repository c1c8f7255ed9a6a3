/*
 * ListView measured tall enough to show all its rows, instead of limiting itself to the height it
 * is offered.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MysoclListview extends ListView {
    public MysoclListview(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec packs the mode into the top two
        // bits; AT_MOST with this bound lets the list report its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,          MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    public MysoclListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MysoclListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
