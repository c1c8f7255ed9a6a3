// Stand-in for React Native's com.facebook.react.ReactRootView: the view a React application
// is drawn in. No JavaScript engine runs here, so it stays empty; it keeps the application it was
// started with.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager instanceManager;
    private String moduleName;
    private Bundle launchOptions;
    private int rootViewTag;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle launchOptions) {
        this.instanceManager = manager;
        this.moduleName = moduleName;
        this.launchOptions = launchOptions;
    }

    public void unmountReactApplication() {
        instanceManager = null;
        moduleName = null;
        launchOptions = null;
    }

    public String getJSModuleName() {
        return moduleName;
    }

    public Bundle getAppProperties() {
        return launchOptions;
    }

    public int getRootViewTag() {
        return rootViewTag;
    }

    public void setRootViewTag(int tag) {
        rootViewTag = tag;
    }
}
