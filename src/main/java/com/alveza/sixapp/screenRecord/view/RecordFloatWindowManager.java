/*
 * A lazily created singleton that places one RecordFloatWindow in a system overlay window near the
 * bottom-right corner. It also forwards elapsed times to that window. show replaces any window
 * already showing, and hide removes it from the WindowManager. The window reference is kept after
 * hide.
 */
package com.alveza.sixapp.screenRecord.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class RecordFloatWindowManager {

    private static RecordFloatWindowManager instance;
    private WindowManager windowManager;
    private RecordFloatWindow floatWindow;
    private boolean showing;

    private RecordFloatWindowManager() {}

    public static RecordFloatWindowManager getInstance() {
        if (instance == null) {
            instance = new RecordFloatWindowManager();
        }
        return instance;
    }

    public void show(Context context) {
        // Removes the old overlay first, so a second show does not leave two indicators on screen.
        if (showing) {
            hide();
        }
        floatWindow = new RecordFloatWindow(context);
        // Uses the application context's WindowManager, so the overlay is not tied to the caller's
        // activity.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_TOAST, 40, PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= 26) {
            // The type set in the constructor is overwritten here with a value chosen by API
            // level.
            layoutParams.type = 2038;
        } else {
            layoutParams.type = 2002;
        }
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        // With END and BOTTOM gravity, x and y are offsets from the right and bottom edges.
        layoutParams.x = 20;
        layoutParams.y = 60;
        // Overrides the TRANSLUCENT format given to the constructor.
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.width =  WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatWindow, layoutParams);
        showing = true;
    }

    public void updateRecordTime(long recordTime) {
        if (floatWindow != null) {
            floatWindow.setRecordTime(recordTime);
        }
    }

    public void hide() {
        // Only the showing flag is reset. floatWindow stays set, so updateRecordTime still reaches
        // the removed view until the next show replaces it.
        showing = false;
        if (windowManager != null && floatWindow != null) {
            windowManager.removeView(floatWindow);
        }
    }
}
