// Stand-in for the Kuaishou ad SDK's com.kwad.sdk.api.SdkConfig: start-up settings, kept as given.
package com.kwad.sdk.api;

public class SdkConfig {
    private String appId;
    private String appName;
    private boolean showNotification;
    private boolean debug;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            config.showNotification = show;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
