/*
 * Draws a vertical column of index letters and reports which letter the finger is over. onDraw
 * splits the height into equal slots, capped at a maximum slot height, centers the column and
 * stores the top gap in verticalOffset. dispatchTouchEvent uses that gap to map a touch y to an
 * index, so touch mapping follows the latest draw. Each change of letter is reported once, shown
 * in an optional hint TextView and highlighted on redraw, while lifting or cancelling clears the
 * highlight and hides the hint.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alveza.sixapp.R;

/**
 * @description 快速滚动字母索引View
 */

public class SideBar extends View {

    private String[] indexChars = new String[]{"A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"};
    /**
     * Gap above the first slot. It is written by onDraw and read by dispatchTouchEvent.
     */
    private int verticalOffset;
    /**
     * -1 means no letter is highlighted.
     */
    private int currentIndex = -1;
    private Paint paint = new Paint();
    private TextView hintTextView;

    /**
     * The default is replaced by a dimension resource in the constructor.
     */
    private int maxItemHeight = 60;

    private OnTouchingLetterChangedListener touchingLetterListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxItemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener touchingLetterChangedListener) {
        this.touchingLetterListener = touchingLetterChangedListener;
    }

    public void setIndexChars(String[] indexChars) {
        // A null or empty array hides the bar and keeps the previous letters, so indexChars is
        // never empty and onDraw never divides by zero.
        if (indexChars == null || indexChars.length == 0) {
            setVisibility(GONE);
        } else {
            this.indexChars = indexChars;
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY() - verticalOffset;
        final int oldIndex = currentIndex;
        final OnTouchingLetterChangedListener listener = touchingLetterListener;
        // Example: with height 600, 27 letters and a 20 px cap, slots are 20 px and the offset is
        // 30. A y of 130 gives (100 / 540) * 27 = 5, which is "F". Indexes outside the array are
        // ignored below.
        final int index = (int) (y / (getHeight() - verticalOffset * 2) * indexChars.length);
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                currentIndex = -1;
                invalidate();
                if (hintTextView != null) {
                    hintTextView.setVisibility(INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent_10));
                // A report fires only when the index changes, so dragging within one slot reports
                // once.
                if (oldIndex != index && index >= 0 && index < indexChars.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(indexChars[index]);
                    }
                    if (hintTextView != null) {
                        hintTextView.setText(indexChars[index]);
                        hintTextView.setVisibility(VISIBLE);
                    }
                    currentIndex = index;
                    invalidate();
                }
                break;
        }
        // Every event is consumed, which keeps the later move and up events of the gesture coming
        // here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer slot height, capped so that a tall view leaves gaps above and below the column.
        int singleHeight = (height / indexChars.length);
        if (singleHeight > maxItemHeight) {
            singleHeight = maxItemHeight;
        }

        verticalOffset = (height - singleHeight * indexChars.length) / 2;
        for (int i = 0; i < indexChars.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.sideBackground));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_9));
            // The touched letter is drawn black, bold and larger.
            if (i == currentIndex) {
                paint.setColor(Color.parseColor("#000000"));
                paint.setFakeBoldText(true);
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_14));
            }
            float xPos = width / 2 - paint.measureText(indexChars[i]) / 2;
            // The text baseline sits at the bottom of slot i.
            float yPos = verticalOffset + singleHeight * i + singleHeight;
            canvas.drawText(indexChars[i], xPos, yPos, paint);
            // The reset keeps the highlight settings from carrying over to the next letter, since
            // every attribute is set again at the top of the loop.
            paint.reset();
        }
    }

    public void setTextView(TextView textView) {
        this.hintTextView = textView;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
