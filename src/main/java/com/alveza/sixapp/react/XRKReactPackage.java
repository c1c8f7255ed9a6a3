/*
 * Supplies the app's own React Native modules: createNativeModules returns a fresh list holding
 * one XRKReactNativeContext bound to the given context, and the package adds no view managers.
 */
package com.alveza.sixapp.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules for React Native screens: "Context" (XRKReactNativeContext).
 */
public class XRKReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<NativeModule>();
        modules.add(new XRKReactNativeContext(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, so this package brings no custom native views.
        return Collections.emptyList();
    }
}
