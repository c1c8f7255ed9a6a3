/*
 * Compares Build.MANUFACTURER and Build.BRAND with fixed names, ignoring case, and returns true if
 * either matches.
 */
package com.alveza.base.util;

import android.os.Build;

public class RomUtil {
    /** 小米系统 */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "redmi".equalsIgnoreCase(Build.BRAND);
    }
}
