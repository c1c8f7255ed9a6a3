// Stand-in for the Pangle (CSJ) ad SDK's com.bytedance.sdk.openadsdk.TTCustomController: what the
// SDK may read from the device (the app overrides these answers).
package com.bytedance.sdk.openadsdk;

public class TTCustomController {
    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseWifiState() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public String getDevOaid() {
        return null;
    }
}
