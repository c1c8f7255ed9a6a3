package com.alveza.sixapp.react;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app-wide host of the React Native screens that name no bundle of their own; it is made once
 * and kept for the application.
 */
public class XRKReactNativeHost extends ReactNativeHost {
    private static XRKReactNativeHost instance;

    private XRKReactNativeHost(Application application) {
        super(application);
    }

    public static synchronized XRKReactNativeHost getInstance(Application application) {
        if (instance == null) {
            instance = new XRKReactNativeHost(application);
        }
        return instance;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(
                new XRKMainReactPackage(),
                new XRKReactPackage()
        );
    }
}
