/*
 * A Drawable that draws a short text tag inside an outline, a capsule or a filled box. The
 * constructor measures the text and sets the bounds. The setters are chained builder-style; those
 * that change width or height reset the bounds, the rest only store a value read in draw. draw
 * lays down the fill, then the text, then the outline, depending on style.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Builder order matters. setBottomSpace adds to the height each time it is called.
 * setHorizontalPadding rebuilds the width with defaultPadding, which drops an earlier
 * setTextPadding.
 */
public class TagDrawable extends Drawable {

    public static final int STYLE_NONE = 0;
    public static final int STYLE_RECT = 1;
    public static final int STYLE_CAPSULE = 2; // 胶囊
    public static final int STYLE_FILLED = 3;

    /**
     * Defaults to STYLE_NONE, which draws a rounded outline. STYLE_RECT draws only the text, and
     * STYLE_FILLED draws a fill but no outline.
     */
    private int style;
    // 默认左右充满的边距
    int defaultPadding = 5;

    Paint paint;
    String text;
    int textBaseline;
    int textColor;
    int borderColor;
    int height;
    int width;
    /**
     * Space at the bottom left out of the outline and fill, so the tag looks raised by this
     * amount.
     */
    int bottomInset; // 底部高度
    /**
     * Height of the filled band in STYLE_FILLED, centred vertically.
     */
    int verticalMargin; // 上下margin
    int extraHeight;
    int horizontalPadding;
    float density;
    float cornerRadius;
    float strokeWidth = 1;
    private int alpha = 255;

    public TagDrawable(Context context, float textSize, String text, int height) {
        super();
        this.height = height;
        this.text = text;
        paint = new Paint();
        density = context.getResources().getDisplayMetrics().density;
        defaultPadding = (int) (defaultPadding * density);

        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        Paint.FontMetrics fmt = paint.getFontMetrics();
        // Centres the font box from top to bottom in the height. With height 40, top -20 and
        // bottom 5: (35 - 20) / 2 + 20 = 27.5, cast to 27.
        float defaultTextBottom = (height - fmt.bottom);
        float defaultTextTop = fmt.top;
        textBaseline = (int) ((defaultTextBottom + defaultTextTop) / 2 - fmt.top);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // horizontalPadding is still 0 at this point, so the width is the text width plus 2 ×
        // defaultPadding.
        width = (bounds.right - bounds.left) + defaultPadding *2 + horizontalPadding * 2;
        setBounds(0, 0, width, height);
    }

    public TagDrawable setCornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    public TagDrawable setBorderColor(int color) {
        this.borderColor = color;
        return this;
    }

    public TagDrawable setTextColor(int colorPrimary) {
        this.textColor = colorPrimary;
        return this;
    }

    /**
     * One colour for the text and the outline (or the fill).
     */
    public TagDrawable setTagColor(int color) {
        this.textColor = color;
        this.borderColor = color;
        return this;
    }

    /**
     * Width in pixels of the outline; 1 unless set.
     */
    public TagDrawable setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public TagDrawable setBottomSpace(int bottomSpace) {
        bottomInset = bottomSpace;
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Bounds grow by bottomSpace, but the text baseline is not moved.
        height += bottomSpace;

        setBounds(0, 0, width, height);
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (style == STYLE_FILLED) {
            paint.setStyle(Paint.Style.FILL);
            applyColor(borderColor);
            // With height 40 and verticalMargin 30, top is 5 and the band runs from 5 to 35 -
            // bottomInset.
            int top = ((height - verticalMargin) / 2);
            RectF rectF = new RectF(horizontalPadding + 1, top, width - 1 - horizontalPadding, height - top - bottomInset) ;
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        applyColor(textColor);
        // The paint is centre-aligned, so width / 2 is the middle of the text.
        canvas.drawText(text, width / 2, textBaseline, paint);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        applyColor(borderColor);

        if (style == STYLE_NONE) {
            // The 1 px inset keeps the stroke inside the bounds.
            RectF rectF = new RectF(horizontalPadding + 1, 0, width - 1 - horizontalPadding, height - bottomInset) ;
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        } else if (style == STYLE_CAPSULE) {
            // Integer division applies. With height 30: the lines run from x = 12 to width - 12 at
            // y = 3 and 27, and the end arcs are half ovals from y = 3 to 27.
            float lineStart = height / 2 - 3;
            float lineEnd = width - (height - 6) / 2;
            float lineBottom = height - 3;
            Path topLine = new Path();
            topLine.moveTo(lineStart, 3);
            topLine.lineTo(lineEnd, 3);
            canvas.drawPath(topLine, paint);
            Path bottomLine = new Path();
            bottomLine.moveTo(lineStart, lineBottom);
            bottomLine.lineTo(lineEnd, lineBottom);
            canvas.drawPath(bottomLine, paint);
            // Start 90 with sweep 180 draws the left half; start -90 draws the right half.
            canvas.drawArc(new RectF(1, 3, height - 6, height - 3), 90, 180, false, paint);
            canvas.drawArc(new RectF(width - (height - 6), 3, width - 1, height - 3), -90, 180, false, paint);
        }
    }

    public TagDrawable setHorizontalPadding(int padding) {
        horizontalPadding = padding;
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Resets the width to the text width plus 2 × defaultPadding plus 2 × padding.
        width = (bounds.right - bounds.left) + defaultPadding * 2 + horizontalPadding * 2;
        setBounds(0, 0, width, height);
        return this;
    }

    public TagDrawable setTextPadding(int textPadding) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // textPadding takes the place of defaultPadding but is not stored, so a later
        // setHorizontalPadding brings defaultPadding back.
        width = (bounds.right - bounds.left) + textPadding * 2 + horizontalPadding * 2;
        setBounds(0, 0, width, height);
        return this;
    }

    public TagDrawable setStyle(int style) {
        this.style = style;
        return this;
    }

    public TagDrawable setVerticalMargin(int margin) {
        verticalMargin = margin;
        return this;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept so applyColor can scale every colour by it during draw, which resets the paint
        // alpha.
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    private void applyColor(int color) {
        paint.setColor(color);
        // Multiplies the colour's own alpha by the drawable alpha: 128 × 128 / 255 = 64.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicHeight() {
        return this.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.width;
    }

}
