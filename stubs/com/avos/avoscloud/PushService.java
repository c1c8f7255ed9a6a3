// Stand-in for LeanCloud's com.avos.avoscloud.PushService. Push is not set up here; the screen a
// push would open is kept (getDefaultPushCallback()).
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    private static Class<? extends Activity> defaultCallback;

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
        defaultCallback = activity;
    }

    public static Class<? extends Activity> getDefaultPushCallback() {
        return defaultCallback;
    }
}
