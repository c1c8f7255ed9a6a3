package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red badge with an unread count: hidden at 0, "99+" above 99.
 */
public class RedNumTextView extends AppCompatTextView {
    private int unreadNum;
    private boolean whiteBackground;

    public RedNumTextView(Context context) {
        this(context, null);
    }

    public RedNumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextSize(10);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        updateBackground();
        setUnreadNum(0);
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int num) {
        unreadNum = Math.max(num, 0);
        setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
        setVisibility(unreadNum > 0 ? VISIBLE : GONE);
    }

    /**
     * White badge with red figures, for red title bars.
     */
    public void setWhiteBackground(boolean white) {
        whiteBackground = white;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable badge = new GradientDrawable();
        badge.setCornerRadius(100);
        badge.setColor(whiteBackground ? Color.WHITE : 0xFFF23030);
        setBackground(badge);
        setTextColor(whiteBackground ? 0xFFF23030 : Color.WHITE);
        setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
        setMinHeight((int) (16 * getResources().getDisplayMetrics().density));
    }
}
