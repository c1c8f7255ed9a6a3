// Stand-in for the Chuanglan SDK's com.chuanglan.sdk.constant.LogConstant: whether its log and its
// request log are written (read by com.chuanglan.sdk.tools.LogTool).
package com.chuanglan.sdk.constant;

public class LogConstant {
    public static boolean IS_DEBUGGABLE = false;
    public static boolean IS_REQUEST_DEBUGGABLE = false;
}
