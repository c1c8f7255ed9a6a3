/*
 * Static helpers that read system services: one scans running processes to tell whether this app's
 * process is in the background, the other reports whether the keyguard restricts input. The
 * private constructor keeps the class from being instantiated elsewhere.
 */
package com.alveza.sixapp.managers;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.AppContext;

import java.util.List;

public class TaskManager {


    private TaskManager(){

    }


    /**
     * 判断App是否在后台，在后台时返回true
     */
    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) AppContext.getInstance().getSystemService
                (Context.ACTIVITY_SERVICE);
        // Starts false, so a missing ActivityManager, a null process list or no matching process
        // all yield false.
        boolean isInBackground = false;
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> tasks=am.getRunningAppProcesses();
            LogUtil.d("TASK Manager","size"+(tasks != null ? tasks.size() : 0));
            if (tasks != null) {
                for (ActivityManager.RunningAppProcessInfo tas : tasks) {
                    //查看当前包的进程状态
                    if (tas.processName.startsWith("com.alveza.sixapp"))
                    {
                        //判断当前进程是否在前台 100 为前台，200 为可见
                        if (tas.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                                tas.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            isInBackground = false;
                        } else {
                            //应用在后台
                            isInBackground = true;
                        }
                        break;
                    }
                }
            }

        }
        return isInBackground;
    }

    /**
     * Holder class whose instance is created when the class is first initialized.
     */
    private static class SingelHelper {
        public static TaskManager instance = new TaskManager();
    }


    public static boolean isKeyguardLocked(Context context) {
        // Returns the keyguard restricted-input flag unchanged.
        boolean keyguardLocked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
        if (keyguardLocked) {
            return true;
        } else {
            return false;
        }
    }


}
