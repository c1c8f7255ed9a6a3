// Stand-in for the Chuanglan SDK's com.chuanglan.sdk.tools.LogTool: writes to android.util.Log,
// debug lines only while LogConstant.IS_DEBUGGABLE is set.
package com.chuanglan.sdk.tools;

import android.util.Log;

import com.chuanglan.sdk.constant.LogConstant;

public class LogTool {
    public static void d(String tag, String message) {
        if (LogConstant.IS_DEBUGGABLE) Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
