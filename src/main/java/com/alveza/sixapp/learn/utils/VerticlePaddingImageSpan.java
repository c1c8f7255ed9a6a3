/*
 * An image span that adds horizontal space on each side of its drawable. getSize widens the span
 * by both paddings, and draw centres the drawable vertically in the line and shifts it right by
 * the left padding. Call setPadding before the text is laid out.
 */
package com.alveza.sixapp.learn.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.alveza.base.util.VerticleImageSpan;

public class VerticlePaddingImageSpan extends VerticleImageSpan {
    private int paddingLeft;
    private int paddingRight;

    public VerticlePaddingImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public void setPadding(int left, int right) {
        paddingLeft = left;
        paddingRight = right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable d = getDrawable();
            canvas.save();

            // Uses the drawable's bounds bottom as its height; with top 0, bottom 40 and height
            // 20, transY is 10.
            int transY = ((bottom - top - d.getBounds().bottom) / 2 + top);
            canvas.translate(x + paddingLeft, transY);
            d.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        final int size = super.getSize(paint, text, start, end, fm);
        // With a super size of 30 and paddings of 4 and 6, the span is 40 wide.
        return paddingLeft + size + paddingRight;
    }

    public VerticlePaddingImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VerticlePaddingImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

}
