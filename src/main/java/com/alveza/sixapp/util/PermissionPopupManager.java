/*
 * Process-wide singleton that tracks one PermissionPopupWindow at a time. showPopup dismisses any
 * current window before showing a new one for the given type, and dismissPopup dismisses it and
 * forgets it.
 */
package com.alveza.sixapp.util;

import android.app.Activity;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.ui.dialog.PermissionPopupWindow;

public class PermissionPopupManager {
    private static final String logTag = "PermissionPopupManager";
    private static PermissionPopupManager instance;
    private PermissionPopupWindow popupWindow;

    /**
     * These type values are passed unchanged to PermissionPopupWindow.showPermissionTips.
     */
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeFour = 4;
    private PermissionPopupManager() {
    }

    public static synchronized PermissionPopupManager getInstance() {
        if (instance == null) {
            instance = new PermissionPopupManager();
        }
        return instance;
    }

    /**
     * 展示权限提示
     */
    public void showPopup(Activity activity, int type) {
        // A null or finishing activity is ignored, and any current popup is left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (popupWindow != null) {
            popupWindow.dismissWithAnimation();
        }
        popupWindow = new PermissionPopupWindow(activity);
        popupWindow.showPermissionTips(type);
        LogUtil.e(logTag, "isShow");
    }

    /**
     * 隐藏权限提示
     */
    public void dismissPopup() {
        // Calling this again after a dismissal does nothing.
        if (popupWindow != null) {
            popupWindow.dismissWithAnimation();
            popupWindow = null;
            LogUtil.e(logTag, "isDismiss");
        }
    }
}
