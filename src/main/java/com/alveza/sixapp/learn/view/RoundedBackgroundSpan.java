/*
 * Draws a span's text inside a rounded box, either filled or outlined, with the text drawn
 * narrower than its natural width. A span is made only through the nested Builder, whose setters
 * write straight into the one span instance that build returns. getSize reserves the scaled text
 * width plus horizontal padding on both sides and an extra gap after the box. draw paints the box
 * and then the text into that space, using the span's own color, text size and a normal-style
 * typeface.
 */
package com.alveza.sixapp.learn.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * Defaults are raw pixel values used directly as canvas coordinates; the Builder is the only
     * way to change them.
     */
    private int cornerRadius = 8;
    private int backgroundColor = 0xFF666666;
    private int textColor = 0xFFffffff;
    private float boxHeight = 30;
    private float textSize = 26;
    /**
     * Factor applied to the measured text width, both for the reserved size and for the box;
     * setBoxSize also derives the text size from it.
     */
    private float widthScale = 0.8f;
    private int paddingTop = 7;
    private int paddingHorizontal = 15;
    private int extraWidth = 30;
    /**
     * strokeWidth shifts the box right by its value; setStroke sets it and turns on outline
     * drawing together.
     */
    private float strokeWidth = 0;
    private boolean strokeEnabled;

    public static class Builder {

        private RoundedBackgroundSpan span;

        public Builder() {
            span = new RoundedBackgroundSpan();
        }

        public Builder setBackgroundColor(int backgroundColor) {
            span.setBackgroundColor(backgroundColor);
            return this;
        }

        public Builder setCornerRadius(int cornerRadius) {
            span.setCornerRadius(cornerRadius);
            return this;
        }

        public int getCornerRadius() {
            return span.getCornerRadius();
        }

        public Builder setPaddingHorizontal(int paddingHorizontal) {
            span.setPaddingHorizontal(paddingHorizontal);
            return this;
        }

        public Builder setTextColor(int textColor) {
            span.setTextColor(textColor);
            return this;
        }

        public Builder setPaddingTop(int paddingTop) {
            span.setPaddingTop(paddingTop);
            return this;
        }

        public int getTextColor() {
            return span.getTextColor();
        }

        public float getWidthScale() {
            return span.getWidthScale();
        }

        public float getTextSize() {
            return span.getTextSize();
        }

        public int getPaddingTop() {
            return span.getPaddingTop();
        }

        /**
         * Returns the same object the setters wrote into, so setters called on this Builder after
         * build still change the span already handed out.
         */
        public RoundedBackgroundSpan build() {
            return span;
        }

        public Builder setBoxSize(float boxHeight, float widthScale) {
            span.setBoxHeight(boxHeight);
            span.setWidthScale(widthScale);
            // The text size follows the box: a box height of 30 with scale 0.8 gives a text size
            // of 24. The Builder offers no other way to set the text size.
            span.setTextSize(boxHeight * widthScale);
            return this;
        }

        public int getBackgroundColor() {
            return span.getBackgroundColor();
        }

        public Builder setExtraWidth(int extraWidth) {
            span.setExtraWidth(extraWidth);
            return this;
        }

        public int getExtraWidth() {
            return span.getExtraWidth();
        }

        public int getPaddingHorizontal() {
            return span.getPaddingHorizontal();
        }

        public float getStrokeWidth() {
            return span.getStrokeWidth();
        }

        public Builder setStroke(float width) {
            span.setStrokeWidth(width);
            // The stroke is drawn in the background color; the text itself stays filled.
            span.strokeEnabled = true;
            return this;
        }
    }

    /**
     * Private, so spans come only from Builder.
     */
    private RoundedBackgroundSpan() {
    }


    private int getTextColor() {
        return textColor;
    }

    private float getWidthScale() {
        return widthScale;
    }

    private int getPaddingTop() {
        return paddingTop;
    }

    private void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    private int getCornerRadius() {
        return cornerRadius;
    }

    private int getExtraWidth() {
        return extraWidth;
    }

    private void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    private float getTextSize() {
        return textSize;
    }

    private float getStrokeWidth() {
        return strokeWidth;
    }

    private void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private void setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
    }

    private int getPaddingHorizontal() {
        return paddingHorizontal;
    }

    private int getBackgroundColor() {
        return backgroundColor;
    }

    private void setBoxHeight(float boxHeight) {
        this.boxHeight = boxHeight;
    }

    private void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    private void setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
    }

    private void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    private void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        // The box spans from x to the scaled text width plus both paddings, shifted right by
        // strokeWidth, and from top + paddingTop to top + boxHeight + 2 * paddingTop. The width is
        // measured with the incoming paint, before its text size is changed below. With the
        // defaults, text measuring 100 gives a box 110 wide and 37 tall (top + 7 to top + 44),
        // inside the 140 that getSize reserved.
        final RectF rectF = new RectF(x + strokeWidth, top + paddingTop, x + measureScaledText(paint, text, start, end) + strokeWidth + paddingHorizontal * 2, top + boxHeight + paddingTop * 2);
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        // With a stroke, the rounded box is drawn as an outline in backgroundColor instead of a
        // fill.
        if (strokeEnabled) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
        }

        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        if (strokeEnabled) {
            // The style goes back to FILL so the text is drawn solid.
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(textColor);

        paint.setTextSize(textSize);

        Typeface typefaceOld = paint.getTypeface();
        // Keeps the family of the current typeface but forces normal style, so bold or italic
        // around the span does not apply inside the box.
        Typeface typefaceNew = Typeface.create(typefaceOld, Typeface.NORMAL);
        paint.setTypeface(typefaceNew);

        // The baseline sits textSize below the top offset, at top + 33 with the defaults, and the
        // text starts paddingHorizontal in from x.
        canvas.drawText(text, start, end, x + paddingHorizontal, top + textSize + paddingTop, paint);
    }

    private float measureScaledText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end) * widthScale;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span keeps the line's normal height. With the defaults,
        // text measuring 100 reserves round(100 * 0.8) + 15 * 2 + 30 = 140.
        return Math.round(paint.measureText(text, start, end) * widthScale)
                + paddingHorizontal * 2 + extraWidth;
    }
}
