/*
 * A React Native host that loads its JS from a given file path, with developer support turned off.
 * It registers the main package, with its Fresco config, and the app's own package.
 */
package com.alveza.sixapp.react;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

public class XRKReactComponentHost extends ReactNativeHost {
    private final String jsBundleFile;

    public  XRKReactComponentHost(Application application, String jsBundleFile){
        super(application);
        this.jsBundleFile = jsBundleFile;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Always false, so the instance manager runs from the bundle file and never attaches to a
        // dev server.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // A new package list is built each time the host asks for it.
        return Arrays.<ReactPackage>asList(
                new XRKMainReactPackage(),
                new XRKReactPackage()
        );
    }

    @Override
    public String getJSBundleFile() {
        // The path passed to the constructor, returned as is.
        return jsBundleFile;
    }
}
