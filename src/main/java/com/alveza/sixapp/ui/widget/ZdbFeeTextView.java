package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The commission line of a product. Underlined when it links to a certificate page.
 */
public class ZdbFeeTextView extends AppCompatTextView {

    public ZdbFeeTextView(Context context) {
        super(context);
    }

    public ZdbFeeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZdbFeeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setZdbFeeText(CharSequence text) {
        setText(text == null ? "" : text);
    }

    /**
     * Sets the text in the size of a dimension resource.
     */
    public void setFeeText(CharSequence text, int sizeRes) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(sizeRes));
        setZdbFeeText(text);
    }

    public void setUnderLineStatus(boolean underline) {
        int flags = getPaintFlags();
        setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
        invalidate();
    }
}
