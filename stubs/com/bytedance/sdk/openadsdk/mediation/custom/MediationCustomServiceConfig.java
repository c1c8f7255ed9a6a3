// Stand-in for the Pangle (CSJ) mediation's com.bytedance.sdk.openadsdk.mediation.custom.
// MediationCustomServiceConfig: the custom network's slot id for one request.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String slotId;

    public MediationCustomServiceConfig(String slotId) {
        this.slotId = slotId;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }
}
