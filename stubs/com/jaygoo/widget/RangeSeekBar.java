// Stand-in for Jay-Goo's RangeSeekBar com.jaygoo.widget.RangeSeekBar, which no registry serves (it
// is published on JitPack only): a single-thumb seek bar from 0 to 100 drawn as a track and a
// thumb; dragging it, or setValue, moves the value and tells the OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private float value;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, this.value, this.value, false);
    }

    public float getValue() {
        return value;
    }

    /** How far along the bar the value lies, from 0 to 1. */
    protected float fraction() {
        return max == min ? 0 : (value - min) / (max - min);
    }

    /** The value at a point along the bar, from 0 (start) to 1 (end). */
    protected void setFromUser(float fraction) {
        value = min + Math.max(0, Math.min(1, fraction)) * (max - min);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, value, value, true);
    }

    protected float touchFraction(MotionEvent event) {
        return (event.getX() - getPaddingLeft()) / Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this, true);
                setFromUser(touchFraction(event));
                return true;
            case MotionEvent.ACTION_MOVE:
                setFromUser(touchFraction(event));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(4);
        canvas.drawLine(left, cy, right, cy, paint);
        float x = left + fraction() * (right - left);
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, cy, x, cy, paint);
        canvas.drawCircle(x, cy, Math.min(getHeight() / 2f, 16), paint);
    }
}
