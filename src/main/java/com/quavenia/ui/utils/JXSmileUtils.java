package com.quavenia.ui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Message text for display; smiley codes such as "[微笑]" stay as text when no smiley images are
 * bundled.
 */
public class JXSmileUtils {

    public static Spannable toSpannable(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
