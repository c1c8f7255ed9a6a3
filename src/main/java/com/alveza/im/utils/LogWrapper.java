/*
 * Writes debug messages only when Constants reports debug mode. On Android they go through Log
 * under the fixed tag IM>, and elsewhere they go to standard output.
 */
package com.alveza.im.utils;

import android.util.Log;

import com.alveza.im.config.Constants;

/**
 * <p>log输出包装类</p>
 */
public class LogWrapper {

    private static final String TAG = "IM>";

    public static void d(String message) {
        if (Constants.isDebug() && Constants.isAndroid()) {
            Log.d(TAG, message);
        } else if (Constants.isDebug()) {
            System.out.println(TAG + ":" + message);
        }
    }

    /**
     * On Android the caller's tag is folded into the message under IM>, while elsewhere it
     * replaces IM> as the printed prefix.
     */
    public static void d(String tag, String message) {
        if (Constants.isDebug() && Constants.isAndroid()) {
            Log.d(TAG, tag + ":" + message);
        } else if (Constants.isDebug()) {
            System.out.println(tag + ":" + message);
        }
    }


}
