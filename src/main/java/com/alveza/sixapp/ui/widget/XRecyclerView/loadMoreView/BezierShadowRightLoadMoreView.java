/*
 * Draws a light grey bulge that grows in from the right edge as the offset goes below zero, with a
 * vertical hint inside it. The owner feeds the drag distance through setOffset, which redraws;
 * setMaxShadowOffset sets the threshold that switches the hint from the load-more text to the
 * release text.
 */
package com.alveza.sixapp.ui.widget.XRecyclerView.loadMoreView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey bulge drawn from the right edge while a horizontal list is pulled left past its end.
 * The offset is the (negative) drag distance; past maxShadowOffset the hint says to release.
 */
public class BezierShadowRightLoadMoreView extends View {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float offset;
    private float maxShadowOffset;
    private String loadMoreText = "";
    private String releaseText = "";

    public BezierShadowRightLoadMoreView(Context context) {
        this(context, null);
    }

    public BezierShadowRightLoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierShadowRightLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint.setColor(Color.parseColor("#F2F2F2"));
        shadowPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTipText(String loadMore, String release) {
        // A null text becomes empty, so onDraw can read its length without a check.
        loadMoreText = loadMore == null ? "" : loadMore;
        releaseText = release == null ? "" : release;
        invalidate();
    }

    public void setHintTexts(String loadMore, String release) {
        setTipText(loadMore, release);
    }

    /**
     * No invalidate here, so a new threshold shows only at the next redraw.
     */
    public void setMaxShadowOffset(float maxShadowOffset) {
        this.maxShadowOffset = maxShadowOffset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The bulge depth is the drag distance, capped at the view width: offset -50 gives 50, and
        // offset -500 in a 200-wide view gives 200.
        float depth = Math.min(-offset, width);
        // A zero or positive offset gives no depth, so nothing is drawn.
        if (depth <= 0) {
            return;
        }
        path.reset();
        path.moveTo(width, 0);
        // With the control point at width - 2*depth, the curve's midpoint lands at width - depth:
        // 0.25*w + 0.5*(w - 2d) + 0.25*w. The visible bulge is therefore exactly depth deep.
        path.quadTo(width - depth * 2, height / 2, width, height);
        path.close();
        canvas.drawPath(path, shadowPaint);
        // This is a plain numeric comparison: with a threshold of -100, an offset of -120 shows
        // the release text and -80 shows the load-more text.
        String text = offset < maxShadowOffset ? releaseText : loadMoreText;
        float x = width - depth / 2;
        float lineHeight = textPaint.getTextSize();
        // This centres the column on the middle of the view. With 4 characters at a line height of
        // 36, the baselines run from height/2 - 54 to height/2 + 54; an empty text draws nothing.
        float y = height / 2 - lineHeight * (text.length() - 1) / 2;
        // The hint is written one character a line, down the bulge.
        for (int i = 0; i < text.length(); i++) {
            canvas.drawText(text.substring(i, i + 1), x, y + i * lineHeight, textPaint);
        }
    }
}
