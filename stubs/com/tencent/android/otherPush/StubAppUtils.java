// Stand-in for Tencent push (XG) vendor-channel helper com.tencent.android.otherPush.StubAppUtils,
// which no registry serves. Push is not set up here: attaching the application's base context
// does nothing more.
package com.tencent.android.otherPush;

import android.content.Context;

public class StubAppUtils {
    public static void attachBaseContext(Context base) {
    }
}
