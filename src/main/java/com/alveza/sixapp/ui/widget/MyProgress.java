/*
 * Draws the done part of the bar as a filled rectangle whose width scales with progress over max.
 * Setters redraw the view at once.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal progress bar: the background color, and the done part in the progress color.
 */
public class MyProgress extends View {
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public MyProgress(Context context) {
        this(context, null);
    }

    public MyProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default progress color until setProgressColor is called.
        progressPaint.setColor(0xFFFF9900);
    }

    public void setMax(int max) {
        // Zero or a negative value falls back to 100, so onDraw never divides by zero.
        this.max = max > 0 ? max : 100;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped into 0..max, so the bar never leaves the view.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, width 300 with progress 40 of 100 gives a 120 px rectangle.
        canvas.drawRect(0, 0, getWidth() * (float) progress / max, getHeight(), progressPaint);
    }
}
