/*
 * Singleton that shows one MessagePopupWindow at a time for an incoming PopupMessage, closes it
 * after 8 seconds and records an exposure event through SensorAnalyUtils. showMessage replaces any
 * open popup and cancels its pending timer. dismissMessage closes the current popup, with type 0
 * when called from the timer or with the caller's type otherwise.
 */
package com.alveza.sixapp.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.data.net.dto.PopupMessage;
import com.alveza.sixapp.ui.dialog.MessagePopupWindow;

public class PopupMessageManager {
    private static final String logTag = "PopupMessageManager";
    private static PopupMessageManager instance;
    private MessagePopupWindow popupWindow;
    public static int typeDefault = 1;
    public static int typeWarning = 2;
    public static int typeTop = 3;

    private PopupMessageManager() {
    }

    public static synchronized PopupMessageManager getInstance() {
        if (instance == null) {
            instance = new PopupMessageManager();
        }
        return instance;
    }

    /**
     * Created without a Looper argument, so it binds to the thread that first calls getInstance,
     * which must have a Looper; the timer runs on that thread.
     */
    private Handler handler = new Handler();
    private PopupMessageManager.MyRunnable dismissRunnable;

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            dismissMessage(0);
        }
    }

    /**
     * 展示系统消息
     *
     * @param message 弹窗消息
     */
    public void showMessage(Activity activity, PopupMessage message, int type) {
        if (activity == null || activity.isFinishing() || message == null) {
            return;
        }
        // The old timer is removed first so it cannot close the popup shown below early.
        if (dismissRunnable != null && handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        if (popupWindow != null) {
            popupWindow.dismiss(0);
        }
        popupWindow = new MessagePopupWindow(activity);
        popupWindow.setUseMesh(true);
        // Only typeTop turns customer-service mode on.
        popupWindow.setCustomerService(type==typeTop);
        popupWindow.bindMessage(message);
        popupWindow.show();
        LogUtil.e(logTag, "isShow");
        dismissRunnable = new MyRunnable();
        handler.postDelayed(dismissRunnable, 8 * 1000);

      // An empty activity title is sent as null.
      String pageTitle =  !TextUtils.isEmpty(activity.getTitle())? activity.getTitle().toString():null;
        SensorAnalyUtils.analySensorExposureTyped(false,message.id,message.title,String.valueOf(message.source),null,null,null,pageTitle, "站内push");
    }

    /**
     * 隐藏消息
     */
    public void dismissMessage(int type) {
        if (popupWindow != null) {
            popupWindow.dismiss(type);
            popupWindow = null;
            LogUtil.e(logTag, "isDismiss");
        }
    }
}
