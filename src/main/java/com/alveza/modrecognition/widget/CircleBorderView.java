/*
 * Draws a grey full ring with a blue arc on top whose sweep, in degrees, is the only state onDraw
 * reads; setBorderAnimation either animates that sweep from 0 to 360 or resets it to 0, and each
 * change triggers a redraw.
 */
package com.alveza.modrecognition.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring around the face preview; setBorderAnimation fills it over duration ms, or clears it.
 */
public class CircleBorderView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweep;
    private ValueAnimator animator;

    public CircleBorderView(Context context) {
        this(context, null);
    }

    public CircleBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke of 4 dp, e.g. 8 px at density 2.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E88E5"));
    }

    /**
     * With animate, the ring fills from empty to full over duration ms; otherwise it is cleared.
     */
    public void setBorderAnimation(long duration, boolean animate) {
        // Stopping the previous animator first keeps two animators from writing sweep at once.
        if (animator != null) animator.cancel();
        if (!animate) {
            sweep = 0;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0, 360);
        // Negative durations become 0.
        animator.setDuration(Math.max(0, duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            sweep = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops frame updates once the view has left its window.
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is the largest centred square, inset by half the stroke so the stroke stays
        // inside the view; e.g. 200x300 with an 8 px stroke gives size 200 and an oval from 4,54
        // to 196,246.
        float half = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // -90 puts the start at 12 o'clock; a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
    }
}
