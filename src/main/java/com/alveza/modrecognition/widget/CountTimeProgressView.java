/*
 * startCount runs one linear animator from 0 to 1 over countTime; each frame turns that progress
 * into the remaining time, passes it to onTick and redraws a shrinking arc with the whole seconds
 * left. The cancelled flag separates a natural finish, which reaches the listener's
 * onAnimationEnd, from cancelCount, which keeps it silent.
 */
package com.alveza.modrecognition.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
 * Count-down ring with the seconds left in the middle. startCount runs it for the count time;
 * the listener hears each tick and the end (a cancel does not end it).
 */
public class CountTimeProgressView extends View {

    public interface OnEndListener {
        void onTick(long time);

        void onAnimationEnd();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Default 10000 ms; a change takes effect at the next startCount, since a running animator
     * keeps the duration it started with.
     */
    private long countTime = 10 * 1000;
    private float startAngle = 0;
    private float progress;
    /**
     * Starts at 0, so the text reads "0s" until setCountTime or a running count sets it.
     */
    private long timeLeft;
    private boolean counting;
    private boolean cancelled;
    private ValueAnimator animator;
    private OnEndListener onEndListener;

    public CountTimeProgressView(Context context) {
        this(context, null);
    }

    public CountTimeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountTimeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setColor(Color.parseColor("#1E88E5"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnEndListener(OnEndListener listener) {
        this.onEndListener = listener;
    }

    /**
     * Resets the shown time but not progress, so a ring left partly drawn by a cancel keeps its
     * sweep.
     */
    public void setCountTime(long millis) {
        this.countTime = millis;
        this.timeLeft = millis;
        invalidate();
    }

    public void setStartAngle(float angle) {
        this.startAngle = angle;
        invalidate();
    }

    public boolean isCounting() {
        return counting;
    }

    public void startCount() {
        // cancelCount sets cancelled before cancelling, so the old animator's end callback skips
        // the listener; the flag is then cleared for the new run.
        cancelCount();
        cancelled = false;
        counting = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(countTime);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            // E.g. countTime 10000 and progress 0.35 give 6500 ms left.
            timeLeft = (long) (countTime * (1 - progress));
            if (onEndListener != null) onEndListener.onTick(timeLeft);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                counting = false;
                if (!cancelled && onEndListener != null) onEndListener.onAnimationEnd();
            }
        });
        animator.start();
    }

    public void cancelCount() {
        if (animator != null) {
            cancelled = true;
            animator.cancel();
            animator = null;
        }
        counting = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCount();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        // The arc starts at 12 o'clock plus startAngle and shrinks from 360 degrees to 0 as
        // progress reaches 1.
        canvas.drawArc(oval, startAngle - 90, 360 * (1 - progress), false, ringPaint);
        // Shifts the baseline by half of ascent plus descent so the text is centred vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // Adding 999 rounds up to whole seconds: 6500 ms shows "7s", 1 ms shows "1s", and 0 shows
        // "0s".
        canvas.drawText((timeLeft + 999) / 1000 + "s", getWidth() / 2f, y, textPaint);
    }
}
