/*
 * Shows plain and icon toasts and drives the shared loading dialog. Every toast path ends in show
 * or showWithIcon, both of which cancel the stored toast before building a new one, and every
 * loading path ends in LoadingDialog, so many public methods here are aliases.
 */
package com.alveza.sixapp.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alveza.sixapp.ui.dialog.LoadingDialog;

/**
 * Toasts and the loading dialog. One toast is kept, so a new one replaces the last and cancel()
 * takes it away.
 */
public class ToastUtil {
    /**
     * Last toast shown from here, or null once cancelled; one static value shared by every caller
     * in the process.
     */
    private static Toast toast;

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void show(Context context, CharSequence text, int duration) {
        // Null or empty text returns before cancel(), so a toast already showing stays up.
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        cancel();
        // Built on the application context, so the kept toast does not hold on to the calling
        // activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showFailToast(Context context, CharSequence text) {
        // 0 selects the cross icon.
        showStateToast(context, text, 0);
    }

    public static void showNetworkError(Context context) {
        if (context == null) {
            return;
        }
        // A fixed Chinese message asking the user to check the network settings.
        show(context, "网络连接失败，请检查网络设置");
    }

    /**
     * result 1 shows a tick before the text, any other value a cross.
     */
    public static void showStateToast(Context context, CharSequence text, int result) {
        showWithIcon(context, text, result);
    }

    /**
     * icon 1 shows a tick before the text, any other value a cross. The toast is centred.
     */
    public static void showWithIcon(Context context, CharSequence text, int icon) {
        // Unlike show, empty text is allowed here and gives a toast with the icon and no visible
        // text.
        if (context == null || text == null) {
            return;
        }
        cancel();
        Context app = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp of padding in pixels: at density 2 this is 32 px on every side.
        int padding = (int) (16 * app.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Black at alpha 0xCC, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        ImageView image = new ImageView(app);
        image.setImageResource(icon == 1 ? android.R.drawable.checkbox_on_background
                : android.R.drawable.ic_delete);
        layout.addView(image);
        TextView textView = new TextView(app);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(text);
        layout.addView(textView);
        // A toast with a custom view is created with new Toast and setView instead of makeText.
        toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void cancel() {
        // Cleared after cancelling so a second cancel() does nothing.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showLoading(Context context) {
        showLoading(context, "");
    }

    public static void showLoading(Context context, String message) {
        // A null context shows nothing; the message is passed on unchanged, empty included.
        if (context == null) {
            return;
        }
        LoadingDialog.showLoading(context, message);
    }

    public static void showLoadingToast(Context context) {
        showLoading(context, "");
    }

    public static void showLoadingToast(Context context, String message) {
        showLoading(context, message);
    }

    public static void showWaitingToast(Context context, String message) {
        showLoading(context, message);
    }

    public static void showProgress(Context context, String message) {
        showLoading(context, message);
    }

    public static void hideLoading() {
        // Needs no context; hideLoading and dismissLoading do the same.
        LoadingDialog.dismissLoading();
    }

    public static void dismissLoading() {
        LoadingDialog.dismissLoading();
    }

    /**
     * Takes away both the loading dialog and the toast.
     */
    public static void dismiss() {
        LoadingDialog.dismissLoading();
        cancel();
    }
}
