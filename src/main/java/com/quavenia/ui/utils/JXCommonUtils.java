package com.quavenia.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavenia.ui.widget.JxCommonDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the customer-service pages.
 */
public class JXCommonUtils {
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*[a-zA-Z][^>]*>");

    /**
     * Before the page's super.onCreate: no title bar, and the SDK's preferences ready.
     */
    public static void setupActivity(Activity activity) {
        JxSpUtils.getInstance().init(activity.getApplicationContext());
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void setupFullScreenActivity(Activity activity) {
        setupActivity(activity);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A call page: no title bar, and the screen stays on and shows over the lock screen.
     */
    public static void initWindowStyle(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    public static void initActivityStyle(Activity activity) {
        JxSpUtils.getInstance().init(activity.getApplicationContext());
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The SDK's preference keys share one prefix.
     */
    public static String getSpKey(String key) {
        return "jx_" + key;
    }

    /**
     * Today's times as "HH:mm", older ones with their date.
     */
    public static String formatTimestamp(Context context, long timestamp) {
        if (timestamp <= 0) {
            return "";
        }
        String pattern = DateUtils.isToday(timestamp) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static JxCommonDialog showCommonDialog(Context context, String content, String okText,
                                                  String cancelText, JxCommonDialog.onDialogListener listener) {
        JxCommonDialog dialog = new JxCommonDialog(context);
        dialog.setTitle(content);
        dialog.setOkText(okText);
        dialog.setCancelText(cancelText);
        dialog.setDialogListener(listener);
        dialog.show(false);
        return dialog;
    }

    /**
     * Whether a message text is rich text (holds html tags).
     */
    public static boolean isRichText(String text) {
        return text != null && HTML_TAG.matcher(text).find();
    }
}
