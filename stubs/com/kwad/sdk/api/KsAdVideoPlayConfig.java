// Stand-in for the Kuaishou ad SDK's com.kwad.sdk.api.KsAdVideoPlayConfig: feed video settings.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    private boolean dataFlowAutoStart;
    private int videoAutoPlayType;
    private boolean videoSoundEnable;

    public static class Builder {
        private final KsAdVideoPlayConfig config = new KsAdVideoPlayConfig();

        public Builder dataFlowAutoStart(boolean start) {
            config.dataFlowAutoStart = start;
            return this;
        }

        public Builder videoAutoPlayType(int type) {
            config.videoAutoPlayType = type;
            return this;
        }

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return config;
        }
    }
}
