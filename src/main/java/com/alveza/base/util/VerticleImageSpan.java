/*
 * Draws an image span centred vertically in its line instead of sitting on the baseline. getSize
 * reports the drawable's right edge as width and, during layout, rewrites the font metrics around
 * the image; draw then shifts the canvas so the drawable sits midway between the line's top and
 * bottom.
 */
package com.alveza.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticleImageSpan extends ImageSpan {
    public VerticleImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticleImageSpan(Drawable drawable) {
        super(drawable, 0);
    }

    public VerticleImageSpan(Context context, Bitmap bitmap){
        super(context,bitmap, 0);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,float x, int top, int y, int bottom, Paint paint) {
        try{
            Drawable drawable = getDrawable();
            canvas.save();
            // Example: top 0, bottom 60 and a drawable 40 high give transY 10, leaving 10 pixels
            // above and below.
            int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }catch(Exception e){
            // Any failure while drawing is printed and the image is skipped for that pass.
            e.printStackTrace();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // fm is null when only the width is asked for, so the metrics are changed only during
        // layout.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: font height 40 and drawable height 30 give centerY 10, top 5 and bottom 25,
            // so ascent -25 and descent 5 span the image's 30 pixels.
            int centerY = fontHeight / 4;
            int halfDrHeight = drHeight / 2;
            int top = halfDrHeight - centerY;
            int bottom = halfDrHeight + centerY;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }
}
