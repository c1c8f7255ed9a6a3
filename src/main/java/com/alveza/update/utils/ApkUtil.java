/*
 * Static helpers that read the running app's package data from PackageManager, inspect an APK
 * archive on disk, and compare dotted version strings. The version checks build on one another:
 * isVersionOlderThan passes getVersionName into isVersionLess, and isOlderThanVersionCode compares
 * getVersionCode against a given code. Lookup failures are absorbed rather than thrown, so callers
 * get fallbacks such as null, an empty name or code 0. The two foreground checks look only at the
 * single top running task reported by ActivityManager.
 */
package com.alveza.update.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

public class ApkUtil {

    /**
     * True when the installed version name sorts before compareVersion under isVersionLess; e.g.
     * installed "1.2" against "1.10" gives true, because each part is compared as a number rather
     * than as text.
     */
    public static boolean isVersionOlderThan(Context context, String compareVersion) {
        return isVersionLess(getVersionName(context), compareVersion);
    }

    /**
     * 获取apk的包名
     *
     * @param context  上下文
     * @param filePath apk的文件路径
     */
    public static String getArchivePackageName(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        // Parses the archive at filePath without installing it; when the file is missing or is not
        // a readable package the call yields null, which is passed on as a null name.
        PackageInfo pInfo = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        if (null == pInfo) {
            return null;
        }

        return pInfo.packageName;
    }

    /**
     * 获取app所在包名
     *
     * @param context 上下文
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }


    /**
     * Returns 0 if the lookup throws, so isOlderThanVersionCode then treats the app as older than
     * any positive code.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            versionCode = pInfo.versionCode;
        } catch (Exception e) {
        }

        return versionCode;
    }

    /**
     * Falls back to an empty string when the lookup throws; isVersionLess cannot parse an empty
     * part and so returns false for it.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }


        return versionName;
    }

    /**
     * True only when the top activity of the first task has one of the two hard-coded class names,
     * compared ignoring case; a null or empty task list gives false.
     */
    public static boolean isMainActivityForeground(Context context) {
        boolean mainActivityForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            ActivityManager.RunningTaskInfo taskInfo = runningTaskInfo.get(0);
            if (taskInfo != null) {
                String currentActivityClass = taskInfo.topActivity.getClassName();

                if (currentActivityClass.equalsIgnoreCase("com.alveza.sixapp.ui.activity.MainActivity")
                        || currentActivityClass.equalsIgnoreCase("com.alveza.kkyd.ui.activity.MainActivity")) {
                    mainActivityForeground = true;
                }
            }

        }

        return mainActivityForeground;
    }

    /**
     * Assumed to be in the background unless the top activity of the first running task belongs to
     * this app's package; a null or empty task list leaves the result true.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        if (runningTaskInfo != null && !runningTaskInfo.isEmpty()) {
            ComponentName topActivity = runningTaskInfo.get(0).topActivity;
            String topPackName = topActivity.getPackageName();
            if (topPackName.equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    /**
     * Wraps the installed APK path from getSourceDir in a File, or returns null when that path
     * could not be looked up.
     */
    public static File getSourceApkFile(Context context){
        File sourceApkFile=null;
        String sourceApkPath=getSourceDir(context);
        if(sourceApkPath!=null){
            sourceApkFile=new File(sourceApkPath);
        }

        return sourceApkFile;
    }

    /**
     * Compares the package name read from the archive at compApkPath with the running app's own;
     * an unreadable archive gives a null name and so false.
     */
    public static boolean isSamePackageAsApp(Context context,String compApkPath){
        boolean isSamePackage=false;
        String compAppPackageName=ApkUtil.getArchivePackageName(context,compApkPath);
        if(compAppPackageName!=null) {
            isSamePackage=compAppPackageName.equals(ApkUtil.getAppPackageName(context));
        }

        return isSamePackage;
    }

    /**
     * 判断版本1是否比版本2旧
     */
    public static boolean isVersionLess(String version1, String version2) {
        // Two null inputs count as equal versions, so neither is older.
        if (version1 == null && version2 == null) {
            return false;
        }

        boolean isLess1 = true;

        try {
            boolean findDiff = false;
            String[] code1Array = version1.split("\\.", 3);
            String[] code2Array = version2.split("\\.", 3);
            if (code1Array != null && code1Array.length != 0 && code2Array != null && code2Array.length != 0) {
                // Walks the length of the longer array, padding a missing part with 0, and stops
                // at the first part that differs; e.g. "1.2" against "1.2.1" compares 1=1, 2=2,
                // then 0<1 and marks version1 as less.
                for (int i = 0; i < Math.max(code1Array.length, code2Array.length); ++i) {
                    int code1 = i < code1Array.length ? Integer.parseInt(code1Array[i]) : 0;
                    int code2 = i < code2Array.length ? Integer.parseInt(code2Array[i]) : 0;
                    if (code1 < code2) {
                        findDiff = true;
                        break;
                    }
                    // A larger part in version1 settles the answer as not less, leaving findDiff
                    // false.
                    if (code1 > code2) {
                        break;
                    }
                }
            }


            // Equal versions run the loop to the end without finding a smaller part, so they give
            // false.
            isLess1 = findDiff;
        } catch (Exception e) {
            // Any parse failure, such as a non-numeric part like "1.x", yields false instead of
            // propagating an error.
            isLess1 = false;
        }

        return isLess1;
    }

    /**
     * Returns the installed APK path from ApplicationInfo, or null after logging the stack trace
     * when the package lookup fails.
     */
    public static String getSourceDir(Context context){
        String sourceDir=null;
        PackageManager pm=context.getPackageManager();
        try {
            ApplicationInfo ai=pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            sourceDir=ai.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
         }

        return sourceDir;
    }

    /**
     * Compares against getVersionCode, which is 0 when the lookup fails, so any positive
     * compVerCode then counts as newer.
     */
    public static boolean isOlderThanVersionCode(Context context,int compVerCode){
        return getVersionCode(context)<compVerCode;
    }
}
