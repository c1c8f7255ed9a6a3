/*
 * Static helpers over the Android framework. They read app and device info, measure the screen,
 * show and hide the soft keyboard, start dial, SMS, install and settings screens, and compare
 * dotted version strings. The no-argument overloads use the Application stored by init() and throw
 * until it is set. Several screen metrics are cached in static fields that start at -1. A field is
 * filled by the first lookup that succeeds and is not refreshed after that. The keyboard helpers
 * post their work 200 ms later on a Handler for the calling thread's Looper.
 */
package com.alveza.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class AndroidUtils {
    /**
     * Uses the fully qualified class name as the log tag for every Log call here.
     */
    private static final String TAG = AndroidUtils.class.getName();

    /**
     * A value of -1 means the height has not been resolved yet. It is shared across all contexts,
     * so the first successful value is kept for the rest of the process.
     */
    private static int statusBarHeight = -1;
    /**
     * This field and the next three use the same -1 sentinel. The first successful read fills each
     * one, and later calls return the cached value whatever context they pass.
     */
    private static int windowDpi = -1;
    private static int windowHeight = -1;
    private static int windowRealHeight = -1;
    private static int windowWidth = -1;
    /**
     * Set only through init(). While it is null, getScreeSize(), getStatusBarHeight() and
     * isKeyguard() with no arguments throw RuntimeException.
     */
    private static Application mApplication;

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is involved.
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public static void collapseStatusBar(Context context) {
        try {
            // Looks up the service by the literal name "statusbar" and calls its collapsePanels
            // method through reflection. A null service, a missing method or a denied invocation
            // raises an exception, which is printed and swallowed.
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse = statusBarManager.getClass().getMethod("collapsePanels");
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the lookup fails. A missing package is logged, and any other exception is
     * dropped silently.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            Log.e(TAG, "获取当前代码版本号", e);
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * Returns "" when the package is missing or its versionName is null or empty, so callers never
     * receive null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (NameNotFoundException e) {
            Log.e(TAG, "获取当前程序版本名称", e);
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Returns Build.MODEL, with null or empty mapped to "".
     */
    @SuppressLint("NewApi")
    public static String getDriverModel() {
        String str = android.os.Build.MODEL;
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    @SuppressLint("NewApi")
    public static String getDriverVersionName() {
        String str = android.os.Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection; the receiver passed to
     * invoke is ignored for a static method. A null or empty result falls back to defaultValue.
     * Any Throwable, such as the class being absent, is printed and also yields defaultValue.
     */
    private static String getProp(String property, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);
            String value = (String) get.invoke(clz, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
            return value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns "" when the property is unset or cannot be read.
     */
    public static String getHarmonyVersion() {
        return getProp("hw_sc.build.platform.version", "");
    }

    /**
     * Returns the full physical display height in pixels from getRealMetrics, called by
     * reflection, which includes system bars such as the navigation bar. Returns 0 if any step
     * throws. The local named dpi holds a pixel height.
     */
    public static int getHasVirtualKey(Activity activity) {
        int dpi = 0;
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            dpi = displayMetrics.heightPixels;
        } catch (Exception e) {
        }
        return dpi;
    }

    /**
     * Returns "" if the service call throws, for example without the phone-state permission.
     * Otherwise it returns whatever getDeviceId gives, which can be null.
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }

    /**
     * When the app declares no meta-data, info.metaData is null; the resulting exception is caught
     * and "" is returned. A missing key gives null from Bundle.getString.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            @SuppressWarnings("deprecation")
            String value = info.metaData.getString(name);
            return value;
        } catch (NameNotFoundException e) {
            Log.e(TAG, "获取metaData信息", e);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Display.getHeight gives the height of the area the app can use, which leaves out the
     * navigation bar. Every call also writes an error-level log line.
     */
    public static int getNoHasVirtualKey(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        Log.e(TAG, "getNoHasVirtualKey: " + height);
        return height;
    }

    /**
     * Never returns null. On lookup failure it returns a new empty PackageInfo whose fields hold
     * their defaults.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            Log.e(TAG, "程序包名无法找到", e);
        }
        if (info == null) {
            info = new PackageInfo();
        }
        return info;
    }

    /**
     * Needs init() to have been called. Otherwise it throws instead of returning the -1 pair.
     */
    public static int[] getScreeSize() {
        if (null == mApplication) {
            throw new RuntimeException("You should invoke init() first or use getScreeSize(context)");
        }
        return getScreeSize(mApplication);
    }

    @SuppressWarnings("deprecation")
    public static int[] getScreeSize(Context context) {
        // The result is {width, height} in pixels from getMetrics, not the real metrics. It stays
        // {-1, -1} when the window service is null or the lookup throws.
        int[] size = new int[] { -1, -1 };
        try {
            WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowService != null) {
                DisplayMetrics outMetrics = new DisplayMetrics();
                windowService.getDefaultDisplay().getMetrics(outMetrics);
                size[0] = outMetrics.widthPixels;
                size[1] = outMetrics.heightPixels;
            }
        } catch (Exception exception) {
        }
        return size;
    }

    /**
     * Only the first successful call reads densityDpi; later calls ignore their context. If that
     * first read throws, -1 is returned and the read is tried again next time.
     */
    public static int getScreenDpi(Context context) {
        try {
            if (windowDpi == -1) {
                windowDpi = context.getResources().getDisplayMetrics().densityDpi;
            }
        } catch (Exception e) {
        }
        return windowDpi;
    }

    public static int getStatusBarHeight() {
        if (null == mApplication) {
            throw new RuntimeException("You should invoke init() first or use getStatusBarHeight(context)");
        }
        return getStatusBarHeight(mApplication);
    }

    /**
     * The local copy is used only for the "already resolved" check; the method returns the static
     * field. On failure the field stays -1, so -1 is returned and the reflection is retried on the
     * next call.
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = statusBarHeight;
        if (statusHeight < 0) {
            try {
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimenInstance = dimenClass.newInstance();
                // The internal dimen field holds a resource id as a boxed Integer. toString plus
                // parseInt unboxes it, and getDimensionPixelSize then converts that dimension to
                // pixels for this device.
                int i = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(i);
            } catch (Exception e) {
            }
        }
        return statusBarHeight;
    }

    @SuppressLint("NewApi")
    public static String getSystemVersionName() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * From API 23 it reads getAppTasks, which lists the calling app's own tasks, and takes the top
     * activity of the first one. Below API 23 it asks getRunningTasks for a single task. Returns
     * null when the chosen list is null or empty.
     */
    public static ComponentName getTopActivity(Context context) {
        ComponentName cn;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= 23) {
            List<ActivityManager.AppTask> appTasks = mActivityManager.getAppTasks();
            if (appTasks != null && appTasks.size() > 0) {
                cn = appTasks.get(0).getTaskInfo().topActivity;
            } else {
                return null;
            }
        } else {
            List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                cn = runningTasks.get(0).topActivity;
            } else {
                return null;
            }
        }
        return cn;
    }

    /**
     * Real height minus usable height, for example 2340 - 2208 = 132 px of navigation bar. If the
     * reflective read fails it returns 0, so the result turns negative, for example 0 - 2208 =
     * -2208.
     */
    public static int getVirtualViewHigh(Activity activity) {
        int haskey = getHasVirtualKey(activity);
        int noHasKey = getNoHasVirtualKey(activity);
        return haskey - noHasKey;
    }

    /**
     * Cached like the other metric fields; the first successful heightPixels wins.
     */
    public static int getWindowHeight(Context context) {
        try {
            if (windowHeight == -1) {
                windowHeight = context.getResources().getDisplayMetrics().heightPixels;
            }
        } catch (Exception e) {
        }
        return windowHeight;
    }

    /**
     * Calls getRealMetrics directly, with no reflection, so the height includes system bars. The
     * window service is fetched on every call, but the measurement runs only while the cache is
     * -1.
     */
    public static int getWindowRealHeight(Context context) {
        try {
            WindowManager service = (WindowManager) context.getSystemService("window");
            if ((service != null) && (windowRealHeight == -1)) {
                DisplayMetrics metrics = new DisplayMetrics();
                Display defaultDisplay = service.getDefaultDisplay();
                defaultDisplay.getRealMetrics(metrics);
                windowRealHeight = metrics.heightPixels;
            }
        } catch (Exception e) {
        }
        return windowRealHeight;
    }

    public static int getWindowWidth(Context context) {
        try {
            if (windowWidth == -1) {
                windowWidth = context.getResources().getDisplayMetrics().widthPixels;
            }
        } catch (Exception e) {
        }
        return windowWidth;
    }

    /**
     * Greater than 27 means API 28 (Android P) and later.
     */
    public static boolean hasAndroidP() {
        return Build.VERSION.SDK_INT > 27;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyBoard(final Window window) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. After 200 ms it does nothing if no view in the window
        // has focus at that moment.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (window.getCurrentFocus() == null) {
                    return;
                }
                InputMethodManager methodManager = (InputMethodManager) window.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
                // 隐藏软键盘
                methodManager.hideSoftInputFromWindow(window.getCurrentFocus().getWindowToken(), 0);
            }
        }, 200);
    }

    /**
     * The window token is read from v when the runnable runs, 200 ms after the call, not when the
     * method is called.
     */
    public static void hideSoftKeyBoard(final Context ctx, final View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager methodManager = (InputMethodManager) ctx
                        .getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
                // 隐藏软键盘
                methodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }, 200);
    }

    /**
     * A null view is skipped inside the runnable. SHOW_IMPLICIT asks for the keyboard without
     * forcing it.
     */
    public static void showSoftKeyBoard(final View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    InputMethodManager methodManager = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
                    // 打开软键盘
                    methodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /**
     * Call this before any no-argument overload. Calling it again replaces the stored Application.
     */
    public static void init(Application application) {
        mApplication = application;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public static void installApk(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.toastMessage(context, "安装主程序失败，找不到主程序文件，请尝试重新更新。");
            return;
        }
        Log.d(TAG, "install apk: " + file.getPath());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false for an empty name or when the package lookup throws for any reason.
     */
    public static boolean isAppExist(Context context, String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // 逐段比较versionName，第一个版本较大时返回true
    public static boolean isBigVersion(String oldVersionName, String newVersionName) {
        // Examples: "1.10" against "1.9" compares 10 > 9 and returns true. Equal versions fall
        // through and return false. An empty old name returns false, and an empty new name returns
        // true.
        boolean result = false;
        if (StringUtils.isEmpty(oldVersionName)) {
            return result;
        }
        if (StringUtils.isEmpty(newVersionName)) {
            return true;
        }
        List<String> oldList = StringUtils.stringToList(oldVersionName, ".");
        List<String> newList = StringUtils.stringToList(newVersionName, ".");
        if (CollectionUtils.isEmpty(oldList) || CollectionUtils.isEmpty(newList)) {
            return result;
        }
        int oldSize = oldList.size();
        int newSize = newList.size();
        // Pads the shorter list with "0" until both lengths match, so "1.2" against "1.2.0" is
        // compared as 1.2.0 against 1.2.0 and returns false.
        int differ = Math.abs(oldSize - newSize);
        for (int i = 0; i < differ; i++) {
            if (oldSize > newSize) {
                newList.add("0");
            } else {
                oldList.add("0");
            }
        }

        try {
            int size = newList.size();

            // Each segment is compared as an integer, not as text. The first segment that differs
            // decides the result. A segment that is not a number throws NumberFormatException,
            // which is caught, and false is returned.
            for (int i = 0; i < size; i++) {
                int valueInt1 = Integer.parseInt(oldList.get(i));
                int valueInt2 = Integer.parseInt(newList.get(i));
                if (valueInt1 > valueInt2) {
                    return true;
                } else if (valueInt1 < valueInt2) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    // 只比较versionName的前两段
    public static boolean isBigVersionUpdate(String oldVersionName, String newVersionName) {
        // Example: "2.1.9" against "2.1.0" returns false because the third segment is never read.
        // "2.0" against "1.9.9" returns true.
        boolean result = false;
        if (StringUtils.isEmpty(oldVersionName)) {
            return result;
        }
        if (StringUtils.isEmpty(newVersionName)) {
            return true;
        }
        List<String> oldList = StringUtils.stringToList(oldVersionName, ".");
        List<String> newList = StringUtils.stringToList(newVersionName, ".");
        if (CollectionUtils.isEmpty(oldList) || CollectionUtils.isEmpty(newList)) {
            return result;
        }
        int oldSize = oldList.size();
        int newSize = newList.size();
        // A segment beyond a list's length counts as 0. A non-numeric segment throws
        // NumberFormatException, which is not caught here and reaches the caller.
        for (int i = 0; i < 2; i++) {
            int valueInt1;
            if (i >= oldSize) {
                valueInt1 = 0;
            } else {
                valueInt1 = Integer.parseInt(oldList.get(i));
            }
            int valueInt2;
            if (i >= newSize) {
                valueInt2 = 0;
            } else {
                valueInt2 = Integer.parseInt(newList.get(i));
            }
            if (valueInt1 > valueInt2) {
                return true;
            } else if (valueInt1 < valueInt2) {
                return false;
            }
        }
        return result;
    }

    /**
     * Only the exact "mounted" state counts; states such as read-only mounted give false.
     */
    public static boolean isExsitSDCard() {
        String state = Environment.getExternalStorageState();
        return state.equals("mounted");
    }

    /**
     * Reflectively calls the static getOsBrand on a vendor build class and compares the result
     * with the literal, ignoring case. Any Throwable, including the class being absent, gives
     * false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class clz = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = clz.getMethod("getOsBrand").invoke(clz);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Needs init() first, like the other overloads with no arguments.
     */
    public static boolean isKeyguard() {
        if (null == mApplication) {
            throw new RuntimeException("You should invoke init() first or use isKeyguard(context)");
        }
        return isKeyguard(mApplication);
    }

    /**
     * True while the keyguard restricts input, meaning the lock screen is showing.
     */
    public static boolean isKeyguard(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * When overlay permission is missing, shows a toast and opens the permission settings screen.
     * Any exception is swallowed.
     */
    public static void requestDrawOverLays(Context context) {
        try {
            if (!SettingsCompat.canDrawOverlays(context)) {
                ToastUtils.toastMessage(context, "开启悬浮框权限才能使用完整的功能");
                SettingsCompat.manageDrawOverlays(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * On KitKat and later, broadcasts a scan request for this single file. Earlier versions send
     * ACTION_MEDIA_MOUNTED with the file URI.
     */
    public static void scanFile(Context context, String fileName) {
        if (hasKitKat()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(fileName));
            intent.setData(uri);
            context.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
            Uri uri = Uri.fromFile(new File(fileName));
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Opens the SMS app with the recipient and the body filled in through the "sms_body" extra.
     * The user still sends the message.
     */
    public static void sendMsg(Context context, String phoneNum, String content) {
        Uri smsToUri = Uri.parse("smsto:" + phoneNum);
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", content);
        context.startActivity(mIntent);
    }

    /**
     * Works on any installed package. It returns "" when the package is missing (logged at debug
     * level), when versionName is empty, or on any other exception.
     */
    public static String getAppVersionName(Context context, String packageName) {
        String versionName;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "获取程序版本名称", e);
            return "";
        } catch (Exception e) {
            return "";
        }
        return versionName;
    }

    /**
     * 调出键盘
     */
    public static void showSoftKeyBoard(final Window window) {
        // After 200 ms, asks the input method to show the keyboard for whichever view then has
        // focus. Nothing happens if no view has focus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (window.getCurrentFocus() == null) {
                    return;
                }
                InputMethodManager methodManager = (InputMethodManager) window.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
                // 打开软键盘
                methodManager.showSoftInput(window.getCurrentFocus(), 0);
            }
        }, 200);
    }
}
