/*
 * A process whose name equals the package name and whose importance is IMPORTANCE_FOREGROUND
 * counts as foreground. No context, no ActivityManager, no process list or no matching process all
 * give false.
 */
package com.alveza.sixapp.notification;

import android.app.ActivityManager;
import android.content.Context;

import com.alveza.sixapp.AppContext;

import java.util.List;

public class ForegroundChecker {

    /**
     * True while one of the app's screens is in front of the user.
     */
    public static boolean isForeground() {
        Context context = AppContext.getInstance();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package matches, so processes with suffixed
            // names are never counted.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
