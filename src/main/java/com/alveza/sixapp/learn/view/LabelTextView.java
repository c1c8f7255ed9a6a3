/*
 * A text view that can put a label drawn on a rounded coloured box in front of its content, and
 * that can refuse touches that don't land on a link. buildLabel creates the span and keeps a
 * builder holding the label text. Later setText calls append to that builder, so the label stays
 * in front, until reset drops it. When dontConsumeNonUrlClicks is set, onTouchEvent reports a
 * touch as handled only if setLinkHit(true) was called while the superclass handled it.
 */
package com.alveza.sixapp.learn.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class LabelTextView extends AppCompatTextView {

    private RoundedBackgroundSpan backgroundSpan;        //只带着边距的组件的后背
    private CharSequence text;
    SpannableStringBuilder builder;
    private boolean dontConsumeNonUrlClicks;        //是否禁止消费点击事件
    /**
     * Set only from outside through setLinkHit, and cleared at the start of each touch event.
     */
    private boolean linkHit;

    public LabelTextView(Context context) {
        super(context);
    }

    public LabelTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final SpannableStringBuilder buildLabel(String curtText, int bgcolor, int textcolor, float width, float
            height) {
        // A corner of 0 means no corner radius is set on the span.
        return buildLabel(curtText, bgcolor, textcolor, width, height, 0);
    }

    public final SpannableStringBuilder buildLabel(String curtText, int bgcolor, int textcolor, float width, float
            height, int corner) {
        RoundedBackgroundSpan.Builder bbean = new RoundedBackgroundSpan.Builder()
                .setBackgroundColor(bgcolor)
                .setTextColor(textcolor)
                .setBoxSize(width, height);

        // A zero or negative corner leaves the span builder's own default radius.
        if (corner > 0) {
            bbean.setCornerRadius(corner);
        }

        backgroundSpan = bbean.build();
        text = curtText;
        builder = new SpannableStringBuilder();
        // A null or empty label gives an empty builder, so later setText calls show only their own
        // text.
        if (text != null && text.length() > 0 && backgroundSpan != null) {
            builder.append(text);
            builder.setSpan(backgroundSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public SpannableStringBuilder getBuilder() {
        if (builder == null) {
            builder = new SpannableStringBuilder();
        }
        return builder;
    }

    /**
     * After reset, setText passes text through unchanged until buildLabel runs again.
     */
    public final void reset() {
        text = null;
        builder = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before delegating, so only a setLinkHit(true) made while the superclass handles
        // this event counts.
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        if (dontConsumeNonUrlClicks) {
            return linkHit;
        }
        return res;
    }

    public void setDontConsumeNonUrlClicks(boolean dontConsumeNonUrlClicks) {
        this.dontConsumeNonUrlClicks = dontConsumeNonUrlClicks;
    }

    public void setLinkHit(boolean linkHit) {
        this.linkHit = linkHit;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The builder is still null while the superclass constructor runs, so any setText made
        // during construction passes straight through.
        if (builder != null && text != null) {
            // Text is appended only if the builder doesn't already contain it. For example, after
            // label "Hot", setText("abc") shows "Hotabc", and a second setText("abc") leaves it
            // unchanged.
            if (!builder.toString().contains(text)) {
                builder.append(text);
            }
            text = builder;
        }
        super.setText(text, type);
    }
}
