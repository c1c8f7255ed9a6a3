/*
 * Hosts several named React root views inside one activity, each run against a JS bundle file on
 * disk. setBundlePath builds the XRKReactComponentHost for that file, and getReactNativeHost
 * returns that host instead of the shared one, so it must be called before loadApp. Views are
 * created, looked up and destroyed through the static XRKReactComponentManager registry. loadApp
 * starts a named view at most once, and onDestroy clears the whole registry.
 */
package com.alveza.sixapp.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.alveza.base.util.FileUtils;

public class XRKReactComponentDelegate extends XRKReactActivityDelegate{
    /**
     * Marker set on a view once its React app is started, so loadApp can tell started views apart.
     */
    private static final int ROOT_VIEW_TAG = 1;
    private XRKReactComponentHost reactHost;
    private String bundlePath;
    public XRKReactComponentDelegate(Activity activity) {
        super(activity, null);
    }

    public void setBundlePath(String bundlePath){
        // By operator precedence this reads null || (different && exists): the first call always
        // adopts the path and builds a host, later calls swap the host only for a different path
        // whose file exists.
        if (this.bundlePath == null || (!this.bundlePath.equals(bundlePath)) && FileUtils.checkFileExists(bundlePath)){
            this.bundlePath = bundlePath;
            reactHost = new XRKReactComponentHost(getActivity().getApplication(), bundlePath);
        }
    }

    public boolean isBundleReady() {
        return bundlePath!=null && FileUtils.checkFilePathExists(bundlePath);
    }

    @Override
    public void loadApp(String name){
        ReactRootView view = getComponent(name);
        // A view not created through createComponent is null and skipped; a view already tagged is
        // not started again.
        if (view != null && view.getRootViewTag() != ROOT_VIEW_TAG){
            view.startReactApplication(getReactNativeHost().getReactInstanceManager(), name, getLaunchOptions());
            view.setRootViewTag(ROOT_VIEW_TAG);
        }
    }

    public void createComponent(String name){
        XRKReactComponentManager.createComponent(getActivity(), name);
    }

    public void destroyComponent(String name){
        XRKReactComponentManager.destroyComponent(name);
    }


    public ReactRootView getComponent(String name) {
        return XRKReactComponentManager.getComponent(name);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Null until setBundlePath has been called at least once.
        return reactHost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unmounts and drops every registered view, including ones other delegates created, since
        // the registry is static.
        XRKReactComponentManager.destroyAll();
    }

}
