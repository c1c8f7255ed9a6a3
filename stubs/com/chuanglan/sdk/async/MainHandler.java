// Stand-in for the Chuanglan SDK's com.chuanglan.sdk.async.MainHandler: runs a task on the main
// thread.
package com.chuanglan.sdk.async;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable task) {
        HANDLER.post(task);
    }
}
