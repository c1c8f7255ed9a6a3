/*
 * A GridView that swaps the height limit from its parent for an almost unlimited AT_MOST limit, so
 * GridView measures itself to the height of all its rows.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AdjustGridView extends GridView {

    public AdjustGridView(Context context) {
        super(context);
    }

    public AdjustGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two so it fits the 30 size bits of a MeasureSpec and leaves
        // the two mode bits intact.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
