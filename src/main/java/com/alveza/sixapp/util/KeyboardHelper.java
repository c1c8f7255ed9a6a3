/*
 * Detects the soft keyboard by comparing the root view's height with the activity content view's
 * height on every global layout pass, and reports changes to the subclass through onKeyboardShown
 * and onKeyboardHidden. startMonitoring installs a single listener. stopMonitoring removes that
 * listener and drops the activity, so later startMonitoring calls do nothing. keyboardShown and
 * keyboardHeight are written by the listener and read through the getters.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alveza.base.util.AndroidUtils;

public abstract class KeyboardHelper {

    private Activity activity;
    private boolean keyboardShown;
    private int keyboardHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void startMonitoring() {
        if (activity != null && layoutListener == null) {
            final View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The space hidden from content, less the value
                    // AndroidUtils.getVirtualViewHigh returns. For example, root 2000, content
                    // 1200 and that value 120 give 680, which passes the 100 threshold.
                    int heightDiff = content.getRootView().getHeight() - content.getHeight() - AndroidUtils.getVirtualViewHigh(activity);
                    if (heightDiff > 100) {
                        keyboardHeight = heightDiff;
                        // Callbacks fire only when the state changes, so repeated layouts while
                        // the keyboard is open only refresh keyboardHeight.
                        if (!keyboardShown) {
                            keyboardShown = true;
                            onKeyboardShown();
                        }
                    } else {
                        if (keyboardShown) {
                            keyboardShown = false;
                            onKeyboardHidden();
                        }
                    }
                }
            };
            content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void stopMonitoring() {
        if (activity != null) {
            View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            activity = null;
        }
    }

    protected abstract void onKeyboardShown();

    protected abstract void onKeyboardHidden();

    /**
     * 是否弹起
     * @return ::
     */
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * 键盘的高度
     * @return ::
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }
}
