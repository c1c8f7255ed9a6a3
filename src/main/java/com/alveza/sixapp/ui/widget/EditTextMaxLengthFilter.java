/*
 * Caps an edit field by a weighted length in which ASCII characters count 1 and all others count
 * 2. Each edit is trimmed or rejected so the total stays within maxLength.
 */
package com.alveza.sixapp.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

public class EditTextMaxLengthFilter implements InputFilter {
    private final int maxLength;

    public EditTextMaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        /*
         * 中文 每个按一个字计算
         * 英文 每两个按一个字计算
         * */
        int destLength = 0;
        int destIndex;
        // Weighs the existing text, skipping the range [dstart, dend) that the edit replaces, and
        // stops early once the weight passes the limit.
        for (destIndex = 0; destLength <= maxLength && destIndex < dest.length(); destIndex++) {
            if (destIndex >= dstart && destIndex < dend) continue;
            char charOne = dest.charAt(destIndex);
            if (charOne < 128 /*ASCII*/) {
                destLength += 1;
            } else {
                destLength += 2;
            }
        }
        // If the remaining text is already over the limit, the empty string drops the whole
        // insertion.
        if (destLength > maxLength) {
            return "";
        }

        int sourceLength = destLength;
        // The source is weighed from index 0, and its loop ends one index past the character that
        // first crosses the limit.
        int sourceIndex;
        //向下查找
        for (sourceIndex = 0; sourceLength <= maxLength && sourceIndex < source.length(); sourceIndex++) {
            char charOne = source.charAt(sourceIndex);
            if (charOne < 128 /*ASCII*/) {
                sourceLength += 1;
            } else {
                sourceLength += 2;
            }
        }
        if (sourceLength > maxLength) {
            // Example: with maxLength 5 and dest "abc" (weight 3), source "中d" reaches 5 after 中
            // and 6 after d with sourceIndex 2, so only "中" is kept.
            return source.subSequence(0, sourceIndex - 1);
        } else {
            return source.subSequence(0, sourceIndex);
        }
    }
}
