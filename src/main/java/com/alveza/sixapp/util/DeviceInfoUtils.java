/*
 * Reads screen size, status bar height and lock-screen state, and hides the soft keyboard.
 * getScreenSize and isKeyguard read from the AppContext instance, so it must exist before they are
 * called; the other methods use a context, activity or window from the caller. hideSoftInput is
 * only an alias of hideSoftKeyboard.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.alveza.sixapp.AppContext;

public class DeviceInfoUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getScreenSize() {
        DisplayMetrics dm = AppContext.getInstance().getResources().getDisplayMetrics();
        // Index 0 is the width and index 1 the height, as the display metrics report them at the
        // moment of the call.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Activity activity) {
        return StatusbarUtils.getStatusBarHeight(activity);
    }

    /**
     * True while the lock screen is shown.
     */
    public static boolean isKeyguard() {
        KeyguardManager km = (KeyguardManager) AppContext.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as not locked.
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    public static void hideSoftKeyboard(Window window) {
        // Prefers the focused view; when nothing has focus, the decor view still supplies the
        // window token the input method manager needs. A null window returns without doing
        // anything.
        View view = window == null ? null : window.getCurrentFocus();
        if (view == null && window != null) {
            view = window.getDecorView();
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Window window) {
        hideSoftKeyboard(window);
    }
}
