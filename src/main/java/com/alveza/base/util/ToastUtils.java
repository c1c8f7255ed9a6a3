/*
 * Shows short toasts, either at the default position or centred, from any thread. A call off the
 * main looper re-posts itself through TaskExecutor.runTaskOnUiThread and returns, so the toast is
 * always built and shown on the main thread. Each call creates a new Toast, and a null context
 * makes the CharSequence overloads do nothing.
 */
package com.alveza.base.util;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.alveza.base.Task.TaskExecutor;

/**
 * Toast 工具类
 */
public class ToastUtils {
    public static void toastMessage(final Context context, final CharSequence charSequence) {
        if (context == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs this same method again on the UI thread, where the looper check passes
                    // and the toast is shown.
                    toastMessage(context, charSequence);
                }
            });
            return;
        }

        Toast mToast = Toast.makeText(context, charSequence, Toast.LENGTH_SHORT);
        mToast.setText(charSequence);
        mToast.show();
    }

    public static void toastMessageMiddle(final Context context, final CharSequence charSequence) {
        if (context == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toastMessageMiddle(context, charSequence);
                }
            });
            return;
        }

        Toast mToast = Toast.makeText(context, charSequence, Toast.LENGTH_SHORT);
        mToast.setText(charSequence);
        // Centres the toast with zero x and y offsets.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void toastMessage(Context context, int stringRes) {
        // Resolves the resource text and passes it on to the CharSequence overload.
        toastMessage(context, context.getResources().getText(stringRes));
    }

    public static void toastMessage(final Context context, final CharSequence charSequence, final int time) {
        if (context == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toastMessage(context, charSequence, time);
                }
            });
            return;
        }

        // time is passed straight to makeText as the toast duration, so Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG is expected.
        Toast mToast = Toast.makeText(context, charSequence, time);
        mToast.setText(charSequence);
        mToast.show();
    }

    public static void toastMessageMiddle(Context context, int stringRes) {
        toastMessageMiddle(context, context.getResources().getText(stringRes));
    }
}
