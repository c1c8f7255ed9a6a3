// Stand-in for React Native's com.facebook.react.ReactInstanceManager, which no registry
// serves in a version the code calls. It holds the packages of its host; no JavaScript engine runs
// here, so there is never a current React context (getCurrentReactContext answers null).
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final List<ReactPackage> packages;
    private final String jsBundleFile;

    ReactInstanceManager(List<ReactPackage> packages, String jsBundleFile) {
        this.packages = packages;
        this.jsBundleFile = jsBundleFile;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public ReactContext getCurrentReactContext() {
        return null;
    }

    public void onHostResume(android.app.Activity activity) {
    }

    public void onHostPause(android.app.Activity activity) {
    }

    public void onHostDestroy(android.app.Activity activity) {
    }
}
