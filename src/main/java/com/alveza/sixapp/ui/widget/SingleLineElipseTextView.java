/*
 * A one-line text view that draws "primary secondary" followed by a fixed suffix. When that does
 * not fit, it shortens only the secondary part and adds an ellipsis. If even the primary text and
 * suffix leave no room, it draws the primary text alone. onMeasure sets the height from font
 * metrics and records maxWidth once. onDraw picks the layout and caches it by the full text so
 * that unchanged content is not measured again.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ViewUtils;
import com.alveza.sixapp.R;

/**
 * 显示省略的一行
 */
public class SingleLineElipseTextView extends View {
    private String primaryText;
    private String secondaryText;
    private String ellipsis = "...";
    private String suffix = " " + "分享过";
    /**
     * Full string of the last layout; the key for the cache below.
     */
    private String lastText;
    /**
     * String actually drawn for lastText; null forces a new layout.
     */
    private String lastDrawnText;

    private TextPaint textPaint;
    private int textSize;
    /**
     * Taken from the first measured width and kept from then on.
     */
    private int maxWidth;
    private int textBaseline;

    /**
     * No invalidate here unless the view was INVISIBLE; the text shows on the next draw.
     */
    public void setTextParts(String primary, String secondary) {
        secondaryText = secondary;
        primaryText = primary;
        if (getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public SingleLineElipseTextView(Context context) {
        this(context, null);
    }

    public SingleLineElipseTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleLineElipseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = ViewUtils.dip2px(context, 12.0f);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_light_gray));
        // Must be recomputed whenever the paint size changes, as setTextSize does.
        textBaseline = getFontSpace();
    }

    private int getFontSpace() {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Half the font box height minus the descent, plus 1 dp: the offset from the box centre to
        // the baseline. With ascent -28 and descent 8 this gives 18 - 8 = 10, plus 1 dp.
        return (fm.descent - fm.ascent) / 2 - fm.descent + ViewUtils.dip2px(getContext(), 1.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Primary text without secondary text is drawn as is, with no suffix, and the cache key is
        // cleared.
        if (StringUtils.isEmpty(secondaryText) && StringUtils.isNotEmpty(primaryText)) {
            setVisibility(VISIBLE);
            lastDrawnText = primaryText;
            lastText = null;
            canvas.drawText(lastDrawnText, 0, textSize / 2 + textBaseline, textPaint);
            return;
        } else if (StringUtils.isEmpty(primaryText) && StringUtils.isEmpty(secondaryText)) {
            setVisibility(INVISIBLE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        String fullText = primaryText + " " + secondaryText + suffix;
        // Same content as the last draw: reuse the string already fitted.
        if (fullText.equals(lastText) && StringUtils.isNotEmpty(lastDrawnText)) {
            canvas.drawText(lastDrawnText, 0, textSize / 2 + textBaseline, textPaint);
            return;
        }
        lastText = fullText;
        lastDrawnText = null;

        // 完整的文案可以放下
        if (textPaint.measureText(fullText, 0, fullText.length()) < maxWidth && StringUtils.isNotEmpty(fullText)) {
            lastDrawnText = fullText;
            canvas.drawText(fullText, 0, textSize / 2 + textBaseline, textPaint);
            return;
        }

        float widthOfPrimary = textPaint.measureText(primaryText + " ");
        float widthOfSuffix = textPaint.measureText(suffix);
        float widthOfEllipsis = textPaint.measureText(ellipsis);
        // 主文案之外放不下，只绘制主文案。
        float remainingAvailableWidth = maxWidth - widthOfPrimary - widthOfSuffix - widthOfEllipsis;
        // Example: maxWidth 200, primary plus space 60, suffix 40 and ellipsis 12 leave 88. A
        // negative remainder means only the primary text is drawn.
        if (remainingAvailableWidth < 0 && StringUtils.isNotEmpty(primaryText)) {
            lastDrawnText = primaryText;
            canvas.drawText(primaryText, 0, textSize / 2 + textBaseline, textPaint);
            return;
        }

        // 测量次文案能放下的长度。
        int countLength = secondaryText.length();
        String resultSecondaryText;
        // Tries the longest prefix first and draws the first one narrower than the remainder. If
        // not even one character fits, nothing is drawn, and lastDrawnText stays null, so the next
        // draw lays out again.
        for(int i = countLength; i > 0; i--) {
            if (textPaint.measureText(secondaryText.substring(0, i)) < remainingAvailableWidth) {
                resultSecondaryText = secondaryText.substring(0, i);
                String textToDraw = primaryText + " " + resultSecondaryText + ellipsis + suffix;
                lastDrawnText = textToDraw;
                canvas.drawText(textToDraw, 0, textSize / 2 + textBaseline, textPaint);
                break;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width, height;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the font's ascent to descent, rounded; the requested height spec is ignored.
        height = (int) (Math.abs(fm.descent - fm.ascent) + 0.5);

        setMeasuredDimension(width, height);
        if (maxWidth == 0) {
            maxWidth = getMeasuredWidth();
        }
    }

    /**
     * Takes sp, while the constructor default is 12dp. textBaseline is recomputed.
     */
    public void setTextSize(int textSize) {
        // sp scales with the user's font setting. onDraw places the baseline at textSize / 2 +
        // textBaseline, so both values must stay in step.
        this.textSize = ViewUtils.sp2px(getContext(), textSize);
        textPaint.setTextSize(this.textSize);
        textBaseline = getFontSpace();
    }
}
