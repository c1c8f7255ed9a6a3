// Stand-in for the Pangle (CSJ) mediation's com.bytedance.sdk.openadsdk.mediation.manager.
// MediationNativeManager (what a loaded ad tells of its mediation).
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationNativeManager {
    boolean isExpress();

    void destroy();
}
