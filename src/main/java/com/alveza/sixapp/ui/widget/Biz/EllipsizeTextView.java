/*
 * Text view that, after every global layout pass, tells a registered OnEllipsisListener whether
 * its last line is ellipsized and by how many characters. The layout listener is added in the
 * constructor, so a listener set later starts receiving calls from the next layout pass.
 */
package com.alveza.sixapp.ui.widget.Biz;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizeTextView extends AppCompatTextView {

    private static final String TAG = "EllipsizeTextView";

    private OnEllipsisListener listener;

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    notifyEllipsis();
                }
            });
    }

    public void setOnEllipsisListener(OnEllipsisListener listener) {
        this.listener = listener;
    }

    private void notifyEllipsis() {
        if (listener == null) {
            return;
        }
        // getLineCount is 0 when there is no layout yet, so the check below also ensures the
        // layout is non-null before it is used.
        Layout layout = getLayout();
        int lines = getLineCount();
        if (lines > 0) {
            // Only the last line is checked, and the callback fires on every layout pass even when
            // the count has not changed.
            int ellipsis = layout.getEllipsisCount(lines - 1);
            listener.onEllipsisChanged(ellipsis > 0, ellipsis);
        }
    }

    public interface OnEllipsisListener {
        /**
         * The second argument receives the last line's ellipsis count, meaning characters hidden,
         * not a line number.
         */
        void onEllipsisChanged(boolean isEllipsized, int line);
    }
}
