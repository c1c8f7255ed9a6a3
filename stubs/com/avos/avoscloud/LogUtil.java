// Stand-in for LeanCloud's com.avos.avoscloud.LogUtil: avlog writes debug lines to
// android.util.Log while AVOSCloud's debug log is on.
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {
    public static class avlog {
        public static void d(String message) {
            if (AVOSCloud.isDebugLogEnabled()) Log.d("AVOS", message);
        }

        public static void e(String message) {
            Log.e("AVOS", message);
        }
    }
}
