/*
 * Rejects any typed or pasted text that contains a character StringUtils.isChinese accepts.
 */
package com.alveza.base.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.alveza.base.util.StringUtils;

/**
 * 不能输入中文
 */
public class NoneChineseFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (StringUtils.isChinese(source.charAt(i))) {
                // One match drops the whole inserted range, not just that character.
                return "";
            }
        }

        // Deletions have an empty source range, so they always pass.
        return null;
    }
}
