// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule (a
// native module with its context).
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    /**
     * Null until setCurrentActivity is called, whereas React Native tracks the resumed host
     * activity.
     */
    protected final Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
