// Stand-in for React Native's com.facebook.react.ReactActivityDelegate: puts a
// ReactRootView, started with the main component, on its activity and passes the activity's
// lifecycle to the instance manager.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactRootView rootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    /**
     * Answers null here, while React Native returns the activity's ReactApplication host, so
     * unless overridden, every instance-manager call is skipped.
     */
    protected ReactNativeHost getReactNativeHost() {
        return null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        ReactNativeHost host = getReactNativeHost();
        return host == null ? null : host.getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) loadApp(mainComponentName);
    }

    protected void loadApp(String appKey) {
        rootView = new ReactRootView(activity);
        rootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
        activity.setContentView(rootView);
    }

    protected void onResume() {
        ReactInstanceManager m = getReactInstanceManager();
        if (m != null) m.onHostResume(activity);
    }

    protected void onPause() {
        ReactInstanceManager m = getReactInstanceManager();
        if (m != null) m.onHostPause(activity);
    }

    protected void onDestroy() {
        if (rootView != null) rootView.unmountReactApplication();
        ReactInstanceManager m = getReactInstanceManager();
        if (m != null) m.onHostDestroy(activity);
    }
}
