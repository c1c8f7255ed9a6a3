/*
 * Singleton that turns the resource configuration into BundleHelpers and routes WebView requests
 * to them. checkResource builds a main bundle from Resource.Config with entrance "/", and
 * checkBundles builds one helper per valid extension bundle. onPageStart selects the extension
 * bundle whose entrance equals the page URL, and lookups try that bundle before the main one. URLs
 * lose their query part before any matching, and unknown bundle folders are deleted once both
 * check methods have run.
 */
package com.alveza.sixapp.modules.Resource;

import android.webkit.WebResourceResponse;

import com.alveza.base.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NetResourceManager{
    private volatile static NetResourceManager instance = null;
    /**
     * Assigned once and never replaced, so all calls share the same loaded state.
     */
    private ResourceProvider mResourceProvider = new ResourceProvider();

    public static NetResourceManager getInstance() {
        if (instance == null) {
            synchronized(NetResourceManager.class) {
                if (instance == null) {
                    instance = new NetResourceManager();
                }
            }
        }
        return instance;
    }

    private NetResourceManager(){}

    public void checkResource(){
        Resource.Config config = Resource.getInstance().getConfig();
        if (config != null) {
            Resource.Bundle bundle = buildPublicBundle(config);
            mResourceProvider.setMainBundle(bundle);
        } else {
            // A missing config only marks the main bundle as loaded; a helper built by an earlier
            // call is kept.
            mResourceProvider.setMainBundle(null);
        }
    }

    public void checkBundles(){
        List<Resource.Bundle> bundles = Resource.getInstance().getBundle();
        List<Resource.Bundle> extBundles = new ArrayList<>();
        if (bundles != null && !(bundles.isEmpty())) {
            for (Resource.Bundle bundle : bundles) {
                if (bundle.isValid()) {
                    extBundles.add(bundle);
                }
            }
        }
        // An empty list is still passed so the provider marks extensions as loaded and cleanup can
        // run.
        mResourceProvider.setExtBundles(extBundles);
    }

    private Resource.Bundle buildPublicBundle(Resource.Config config){
        Resource.Bundle bundle = new Resource.Bundle();
        // The type field keeps its default 0, which is the only type BundleHelper accepts.
        bundle.entranceUrl = "/";
        bundle.id = config.id;
        bundle.md5 = config.md5;
        bundle.link = config.link;
        bundle.notifyUrl = config.notifyUrl;
        return bundle.isValid() ? bundle : null;
    }

    public void onPageStart(String url){
        if (mResourceProvider != null) {
            url = parseUrl(url);
            mResourceProvider.onChangeCurrentBundle(url);
        }
    }

    public boolean containResource(String url){
        url = parseUrl(url);
        return mResourceProvider != null && mResourceProvider.containResource(url);
    }

    /**
     * Cuts at the first ?, then at a # after that: a/b.js?v=1#x becomes a/b.js, while a.html#top
     * stays unchanged because the # is checked only when a ? exists.
     */
    private String parseUrl(String url){
        //忽略?和#
        if(url.contains("?")){
            url = url.substring(0, url.indexOf("?"));
            if(url.contains("#")){
                url = url.substring(0, url.indexOf("#"));
            }
        }
        return url;
    }

    public WebResourceResponse createWebResourceResponse(String url){
        url = parseUrl(url);
        return mResourceProvider != null ? mResourceProvider.createWebResourceResponse(url) : null;
    }

    private static class ResourceProvider {
        private BundleHelper mainBundleHelper;
        private List<BundleHelper> mBundleHelpers;
        private BundleHelper mMatchBundleHelper;
        private boolean mainLoaded;
        private boolean extLoaded;
        /**
         * Ids accumulate across calls and are never removed, so folders of any bundle seen earlier
         * are kept.
         */
        private Set<String> mBundleIds = new HashSet<>();

        private void setMainBundle(Resource.Bundle bundle){
            mainLoaded = true;
            if (bundle != null) {
                mBundleIds.add(bundle.id);
                mainBundleHelper = new BundleHelper(bundle);
                mainBundleHelper.init();
            }
            clearFile();
        }

        private void setExtBundles(List<Resource.Bundle> bundles){
            extLoaded = true;
            if (bundles != null && !bundles.isEmpty()) {
                // A new list replaces earlier helpers; an empty input leaves the earlier helpers
                // in place.
                mBundleHelpers = new ArrayList<>();
                mBundleHelpers.clear();
                for (Resource.Bundle bundle : bundles) {
                    mBundleIds.add(bundle.id);
                    BundleHelper bundleHelper = new BundleHelper(bundle);
                    bundleHelper.init();
                    mBundleHelpers.add(bundleHelper);
                }
            }
            clearFile();
        }

        private void clearFile() {
            // Cleanup waits until both the main and the extension bundles have been set, then runs
            // again on every later set.
            if (mainLoaded && extLoaded) {
                BundleHelper.clearUselessFiles(mBundleIds);
            }
        }

        /**
         * An empty URL clears the match; otherwise only an exact entrance match replaces it, and
         * no match keeps the previous selection.
         */
        private void onChangeCurrentBundle(String entranceUrl){
            if (StringUtils.isEmpty(entranceUrl)){
                mMatchBundleHelper = null;
            } else if (mBundleHelpers != null && !(mBundleHelpers.isEmpty())){
                for (BundleHelper bundleHelper : mBundleHelpers) {
                    if (bundleHelper != null && entranceUrl.equals(bundleHelper.getEntranceUrl())){
                        mMatchBundleHelper = bundleHelper;
                        return;
                    }
                }
            }
        }

        private boolean containResource(String url){
            // The page's matched bundle wins over the main bundle; createWebResourceResponse uses
            // the same order so both methods agree.
            return mMatchBundleHelper != null && mMatchBundleHelper.containResource(url)
                    || mainBundleHelper != null && mainBundleHelper.containResource(url);
        }

        private WebResourceResponse createWebResourceResponse(String url){
            return mMatchBundleHelper != null && mMatchBundleHelper.containResource(url) ?
                    mMatchBundleHelper.createWebResourceResponse(url)
                    :
                    mainBundleHelper != null && mainBundleHelper.containResource(url) ?
                            mainBundleHelper.createWebResourceResponse(url)
                            : null;
        }

    }



}
