/*
 * While an animator runs, fraction moves between 0 and 1, and onDraw draws a horizontal line at
 * that height, clipped to the largest centred circle; stop cancels the animator and redraws, after
 * which onDraw draws nothing because isScanning is false.
 */
package com.alveza.modrecognition.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A scan line moving up and down inside the round preview while start() runs.
 */
public class CircleScanView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private ValueAnimator animator;
    private float fraction;

    public CircleScanView(Context context) {
        this(context, null);
    }

    public CircleScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setColor(Color.parseColor("#801E88E5"));
        linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        // Any earlier animator is cancelled first, so only one drives fraction.
        stop();
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Infinite repeats in reverse mode sweep down over 1500 ms, then back up, until stop.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // stop hides the line through this redraw but leaves the view's visibility as start set
        // it.
        invalidate();
    }

    public boolean isScanning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isScanning()) return;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        clip.reset();
        clip.addCircle(cx, cy, size / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // y runs from the circle's top to its bottom, e.g. size 200, cy 100 and fraction 0.25 give
        // y 50.
        float y = cy - size / 2 + size * fraction;
        // The line spans the full square width; the clip trims it to the circle.
        canvas.drawLine(cx - size / 2, y, cx + size / 2, y, linePaint);
        canvas.restore();
    }
}
