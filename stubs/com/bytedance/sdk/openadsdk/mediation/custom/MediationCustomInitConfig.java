// Stand-in for the Pangle (CSJ) mediation's com.bytedance.sdk.openadsdk.mediation.custom.
// MediationCustomInitConfig: the app id and name of a custom ad network.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomInitConfig {
    private final String appId;
    private final String adnName;

    public MediationCustomInitConfig(String appId, String adnName) {
        this.appId = appId;
        this.adnName = adnName;
    }

    public String getAppId() {
        return appId;
    }

    public String getADNName() {
        return adnName;
    }
}
