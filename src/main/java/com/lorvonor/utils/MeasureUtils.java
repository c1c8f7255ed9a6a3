/*
 * Static measuring helpers. They place a view's rectangle below the status bar, read and cache the
 * status bar height, read the screen size, retry bitmap creation when memory runs out, and convert
 * dp to pixels. The status bar height lives in one static field shared by all callers.
 */
package com.lorvonor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * @description:测量工具类
 *
 */
public class MeasureUtils {

    /**
     * -1 means not yet known. Only the pre-Android-11 branch stores a value here, so on newer
     * versions the insets are read again on every call.
     */
    private static int statusBarHeight = -1;

    /**
     * 获取view在window上的位置（已减去状态栏高度）
     */
    public static Rect getViewRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // A negative offset moves the rectangle up, turning screen coordinates into ones measured
        // from the bottom of the status bar.
        rect.offset(0, -getStatusBarHeight(view.getContext()));
        return rect;
    }

    /**
     * 获取状态栏（StatusBar）的高度
     *
     * @param ctx 上下文对象
     * @return 状态栏的高度，如果无法获取则为-1
     */
    @SuppressLint("PrivateApi") // 通过反射访问系统私有资源
    public static int getStatusBarHeight(Context ctx) {
        if (statusBarHeight < 0) { // 如果状态栏高度未缓存
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 如果Android版本是11（Android R）或更高，使用WindowInsets来获取顶部高度
                WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                // Takes the insets of the window that belongs to this context's WindowManager.
                WindowInsets insets = wm.getCurrentWindowMetrics().getWindowInsets();
                // 获取状态栏和显示裁剪的高度信息
                int barAndCutout = WindowInsets.Type.statusBars() | WindowInsets.Type.displayCutout();
                // Ignoring visibility counts the bar even while hidden. Combining status bars with
                // the display cutout gives the taller of the two top insets.
                return insets.getInsetsIgnoringVisibility(barAndCutout).top; // 获取顶部的高度信息

            } else {
                // Reads the resource id from the platform's internal dimen class and resolves it
                // to pixels. Any exception leaves the cache at -1, so the next call tries again.
                try {
                    // 通过反射获取状态栏高度
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    Object temp = field.get(obj);
                    if (temp != null) {
                        int x = Integer.parseInt(temp.toString());
                        statusBarHeight = ctx.getResources().getDimensionPixelSize(x);
                    }
                } catch (Exception e) {
                    // 获取失败时保持原值
                }
            }
        }
        return statusBarHeight; // 返回状态栏的高度
    }

    /**
     * 获取屏幕尺寸（宽度和高度）
     *
     * @param ctx 上下文对象
     * @return 包含屏幕宽度和高度的整数数组
     */
    public static int[] getScreenSize(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Both entries stay -1 when no WindowManager is returned.
        int[] size = {-1, -1};
        if (wm != null) {
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            size[0] = metric.widthPixels;
            size[1] = metric.heightPixels;
        }
        return size;
    }

    /**
     * 安全创建位图
     *
     * @param width        位图的宽度
     * @param height       位图的高度
     * @param config       位图的配置
     * @param retryCount   重试次数
     * @return 创建的位图对象，如果因为内存不足等原因无法创建则返回null
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config); // 尝试创建位图
        } catch (OutOfMemoryError e) {
            e.printStackTrace(); // 打印异常堆栈信息
            // Each OutOfMemoryError uses up one retry, so retryCount 2 gives at most three
            // attempts before null is returned.
            if (retryCount > 0) { // 如果还有重试次数
                return createBitmapSafely(width, height, config, retryCount - 1); // 递归调用自身
            }
            return null; // 返回null表示无法创建位图
        }
    }

    /**
     * 将dp转换为像素
     *
     * @param context 上下文对象
     * @param dpValue dp值
     * @return 转换后的像素值
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
