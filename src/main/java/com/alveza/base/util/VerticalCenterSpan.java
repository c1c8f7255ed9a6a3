/*
 * Replaces a text range with the same characters drawn at a fixed pixel size, centred vertically
 * on the line box. getSize and draw both build the resized paint from the host paint, so measured
 * width and drawn width agree; fm is left untouched, so the line keeps the host text's height.
 */
package com.alveza.base.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 以指定字号绘制并垂直居中的文字
 */
public class VerticalCenterSpan extends ReplacementSpan {

    private float fontSizePx;

    public VerticalCenterSpan(float fontSizePx){
        this.fontSizePx = fontSizePx;
    }

    /**
     * 设置文字大小(单位：px)
     */
    private TextPaint getCustomTextPaint(Paint mPaint) {
        TextPaint textPaint = new TextPaint(mPaint);
        textPaint.setTextSize(fontSizePx);
        return textPaint;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        CharSequence tmp = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // This is the gap between the glyph box midpoint and the line midpoint. Example: top 0,
        // bottom 40, baseline 30, ascent -20, descent 5 gives 45/2 - 20 = 2, so the baseline moves
        // up to 28.
        int centreY = (y + fm.descent + y + fm.ascent) / 2 - (bottom + top) / 2;
        canvas.drawText(tmp.toString(), x, y - centreY, textPaint);

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        CharSequence tmp = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        return (int) textPaint.measureText(tmp.toString());
    }

}
