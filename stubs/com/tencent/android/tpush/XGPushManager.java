// Stand-in for Tencent push (XG) com.tencent.android.tpush.XGPushManager, which no registry
// serves. Push is not set up here: an activity started from a push notification carries the
// click as extras ("title", "content", "custom_content"); onActivityStarted reads them back, and
// answers null for an activity not started from a notification.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra("custom_content")) return null;
        return new XGPushClickedResult(intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("custom_content"));
    }

    public static void onActivityStoped(Activity activity) {
    }
}
