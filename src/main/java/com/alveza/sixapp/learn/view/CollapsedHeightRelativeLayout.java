/*
 * A RelativeLayout that reports its collapsed height as its current height plus an adjustable
 * offset.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alveza.sixapp.learn.interfaces.ICollapsedHeightView;

/**
 * 带高度的控件
 */

public class CollapsedHeightRelativeLayout extends RelativeLayout implements ICollapsedHeightView{
    private float offset;

    public CollapsedHeightRelativeLayout(Context context) {
        super(context);
    }

    public CollapsedHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsedHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getCollapsedHeight() {
        // The offset is added as it is, so a negative offset shrinks the result: height 200 with
        // offset -50 gives 150. Before layout the height is 0.
        return offset+getHeight();
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
