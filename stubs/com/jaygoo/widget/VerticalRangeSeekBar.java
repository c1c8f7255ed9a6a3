// Stand-in for Jay-Goo's RangeSeekBar com.jaygoo.widget.VerticalRangeSeekBar: the RangeSeekBar
// stand-in standing upright, its value growing from the bottom to the top.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRangeSeekBar extends RangeSeekBar {
    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float touchFraction(MotionEvent event) {
        float h = Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom());
        return (getHeight() - getPaddingBottom() - event.getY()) / h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(-90, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
