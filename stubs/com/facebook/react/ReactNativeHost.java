// Stand-in for React Native's com.facebook.react.ReactNativeHost: makes the instance manager
// from the host's packages and bundle file.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager instanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected final Application getApplication() {
        return application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        // The manager is built from packages and bundle file only; React Native's host also reads
        // getUseDeveloperSupport here.
        if (instanceManager == null) instanceManager = new ReactInstanceManager(getPackages(), getJSBundleFile());
        return instanceManager;
    }

    public boolean hasInstance() {
        return instanceManager != null;
    }
}
