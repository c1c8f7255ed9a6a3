/*
 * Copies text to the system clipboard, reads it back, and clears it. Each method gets the
 * clipboard service from the given context, or else from the application instance. If no context
 * can be found, nothing happens and paste returns null.
 */
package com.alveza.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alveza.base.BaseApplication;

/**
 * 剪贴板工具类
 */
public class ClipBoardUtils {

    private static ClipboardManager manager(Context context) {
        // The first non-null of: the passed context, BaseApplication's instance, and AndroidUtils'
        // application.
        Context ctx = context != null ? context : BaseApplication.getInstance() != null ? BaseApplication.getInstance() : AndroidUtils.getApplication();
        return ctx == null ? null : (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copy(String text) {
        copy(null, text);
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = manager(context);
        if (cm == null) return;
        // A null text is copied as an empty string, so the clip is always plain text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
    }

    /** 剪贴板里的第一段文字，没有时返回 null */
    public static String paste() {
        ClipboardManager cm = manager(null);
        if (cm == null || !cm.hasPrimaryClip()) return null;
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        // getText is null for a clip item that holds no text, for example a Uri, and in that case
        // null is returned.
        CharSequence text = clip.getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    public static void clean() {
        ClipboardManager cm = manager(null);
        if (cm == null) return;
        // Replaces the clip with empty text rather than removing it, so hasPrimaryClip can still
        // be true afterwards.
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
    }
}
