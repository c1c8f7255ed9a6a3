/*
 * Sets how an activity's status bar looks: transparent with content beneath it, a solid colour,
 * hidden, or with light or dark text. Many public methods just pass through to setTransparent,
 * setStatusBarColor or setStatusBarTextMode, so a change to one of those changes each alias that
 * calls it.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, translucency and text colour of an activity's window.
 */
public class StatusbarUtils {

    public static int getStatusBarHeight(Context context) {
        // Asks the system for its own status_bar_height dimension; getIdentifier gives 0 when no
        // such resource exists.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // Fallback of 25 dp turned into pixels: at density 3 this gives 75 px, and the cast drops
        // any fraction.
        return (int) (25 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Content is laid out under a transparent status bar.
     */
    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because, while it is set, the system draws its own scrim
        // and the colour set below is not used.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Existing visibility flags are kept by OR-ing; LAYOUT_FULLSCREEN lets content start under
        // the bar and LAYOUT_STABLE keeps insets steady when bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        // Only adds the flag; a later setTransparent or setStatusBarColor clears it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Window set-up done before the content is set: transparent status bar with content under it.
     */
    public static void prepareWindow(Activity activity) {
        setTransparent(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTransparent(activity);
        // Dark text on the transparent bar; darkStatusBar is false, so before Android 6 the bar is
        // left unchanged.
        setStatusBarTextMode(activity, true, false);
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * darkText gives dark status bar text (for a light bar). Where the system cannot draw dark
     * text (before Android 6) and darkStatusBar is set, the bar is made dark instead so light text
     * stays readable.
     */
    public static void setStatusBarTextMode(Activity activity, boolean darkText, boolean darkStatusBar) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23; the current flags are read first so
        // only that bit changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = decor.getSystemUiVisibility();
            if (darkText) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        } else if (darkText && darkStatusBar) {
            // Opaque dark grey behind the system's light text, used only when both darkText and
            // darkStatusBar are true.
            window.setStatusBarColor(0xFF333333);
        }
    }

    public static void setStatusBarMode(Activity activity, boolean darkText, boolean darkStatusBar) {
        setStatusBarTextMode(activity, darkText, darkStatusBar);
    }

    public static void setStatusBarDarkFont(Activity activity, boolean darkFont, boolean darkStatusBar) {
        setStatusBarTextMode(activity, darkFont, darkStatusBar);
    }
}
