/*
 * Handles touches on link text in a TextView: on down or up it maps the touch point to a character
 * offset and looks for clickable spans there. Down selects the first span found and up runs its
 * onClick, and in both cases a LabelTextView is told that a link was hit. A touch that hits no
 * link clears the selection and goes to the default Touch handling, and any other action goes
 * straight to Touch.
 */
package com.alveza.sixapp.learn.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that also tells a LabelTextView when a touch hit a link.
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    static LocalLinkMovementMethod instance;

    public static LocalLinkMovementMethod getInstance() {
        if (instance == null)
            instance = new LocalLinkMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into layout coordinates by removing the padding and adding
            // the scroll offset, so the offset lookup matches the laid-out text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans covering this exact offset count, and when several overlap, only the
            // first one returned is used.
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);

                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // mark the link hit on LabelTextView
                if (widget instanceof LabelTextView) {
                    ((LabelTextView) widget).setLinkHit(true);
                }
                // Returning true consumes the event once a link is under the touch.
                return true;
            } else {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                // Touch still scrolls the text, but its result is dropped, so a touch that misses
                // a link is reported as not consumed.
                return false;
            }
        }


        // Moves, cancels and other actions fall through to Touch, whose result is returned as is.
        return Touch.onTouchEvent(widget, buffer, event);
    }


}
