// Stand-in for the GDT (Tencent ads) SDK's com.qq.e.comm.managers.GDTAdSdk, which no registry
// serves. Ads are a plain stand-in: initialising keeps the app id; no ad is ever served.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
