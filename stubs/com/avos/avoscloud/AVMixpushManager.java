// Stand-in for LeanCloud's vendor push registration com.avos.avoscloud.AVMixpushManager. Push is
// not set up here: registering keeps nothing and opens no channel.
package com.avos.avoscloud;

import android.content.Context;

public class AVMixpushManager {
    public static void registerXiaomiPush(Context context, String appId, String appKey) {
    }

    public static void registerHuaweiPush(Context context) {
    }
}
