/*
 * Accepts typed or pasted text only when every character passes StringUtils.isChinese.
 */
package com.alveza.base.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.alveza.base.util.StringUtils;

/**
 * 只能输入中文
 */
public class PureChineseFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (!StringUtils.isChinese(source.charAt(i))) {
                // One failing character drops the whole inserted range; returning null keeps the
                // input.
                return "";
            }
        }

        return null;
    }
}
