// Stand-in for the Pangle (CSJ) mediation's com.bytedance.sdk.openadsdk.mediation.ad.
// MediationAdSlot: mediation settings of an ad request, kept as given.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * The Builder adds extras to one map and build() returns that same slot, which starts muted.
 */
public class MediationAdSlot {
    private final Map<String, Object> extras = new HashMap<>();
    private boolean muted = true;

    public boolean isMuted() {
        return muted;
    }

    public Map<String, Object> getExtraObject() {
        return extras;
    }

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setExtraObject(String key, Object value) {
            slot.extras.put(key, value);
            return this;
        }

        public Builder setMuted(boolean muted) {
            slot.muted = muted;
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
