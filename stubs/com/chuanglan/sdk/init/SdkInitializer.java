// Stand-in for the Chuanglan SDK's com.chuanglan.sdk.init.SdkInitializer, which no registry
// serves: it keeps the application context and app id it is initialised with.
package com.chuanglan.sdk.init;

import android.content.Context;

public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private Context context;
    private String appId;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
