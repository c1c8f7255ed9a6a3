/*
 * Draws a two-state switch itself instead of using a button drawable. onMeasure asks for 40 by 22
 * dp unless the parent's spec says otherwise. onDraw paints a fully rounded track and a round
 * thumb, at the left end when unchecked and the right end when checked, with colors chosen from
 * isChecked and iconColor.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track and a round thumb. Icon color 1 is the dark style
 * (for light bars), 2 the white style (for dark or red bars).
 */
public class ToggleButton extends CompoundButton {
    private static final int COLOR_ON = 0xFFF23030;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int iconColor = 1;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // The button drawable and background are cleared so that only what onDraw paints is shown.
        setButtonDrawable(null);
        setBackground(null);
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
        // Redraws at once, since both track and thumb colors depend on iconColor.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the default unless the spec is exact or caps it lower; at density 2
        // the default is 80 by 44 px.
        int width = resolveSize((int) (40 * density), widthMeasureSpec);
        int height = resolveSize((int) (22 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height turns both ends of the track into semicircles.
        float radius = h / 2;
        rect.set(0, 0, w, h);
        int offColor = iconColor == 2 ? 0x66FFFFFF : 0xFFCCCCCC;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? (iconColor == 2 ? 0xFFFFFFFF : COLOR_ON) : offColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = h * 0.1f;
        // The thumb is inset by a tenth of the height; for a 44 px view the radius is 22, the
        // inset 4.4 and the thumb radius 17.6.
        float thumbRadius = radius - inset;
        float cx = isChecked() ? w - radius : radius;
        // In the white style the checked track is white, so the thumb takes the on color to stay
        // visible.
        paint.setColor(isChecked() && iconColor == 2 ? COLOR_ON : 0xFFFFFFFF);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }
}
