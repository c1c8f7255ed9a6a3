/*
 * Singleton module that parses two config entries from ConfigManager with Gson: "resource" into a
 * Config and "bundles" into a list of Bundle. getConfig and getBundle parse on first use and cache
 * the result, while createConfig and createBundle always re-read and overwrite the cache.
 */
package com.alveza.sixapp.modules.Resource;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.modules.IModule;

import java.util.ArrayList;
import java.util.List;

public class Resource implements IModule<Resource.Config> {

    /**
     * Volatile so double-checked locking never hands out a partly built instance.
     */
    private static volatile Resource mInstance = null;

    private List<Bundle> mBundles;
    private Config mConfig;

    public static Resource getInstance() {
        if (mInstance == null) {
            synchronized (Resource.class) {
                if (mInstance == null) {
                    mInstance = new Resource();
                }
            }
        }
        return mInstance;
    }

    @Override
    public Config getConfig() {
        // A null parse result is not cached, so the config is read again on the next call.
        if (mConfig == null) {
            mConfig = GsonUtils.fromJson(ConfigManager.getInstance().loadConfig("resource"), Config.class);
        }
        return mConfig;
    }

    public Config createConfig() {
        mConfig = GsonUtils.fromJson(ConfigManager.getInstance().loadConfig("resource"), Config.class);
        return mConfig;
    }

    public List<Bundle> getBundle() {
        // When nothing is cached this re-reads the config on every call.
        return mBundles == null ? createBundle() : mBundles;
    }

    /**
     * Always returns a new list, empty when no bundles parse; for type 0 it yields the bundles
     * BundleHelper serves.
     */
    public List<Bundle> getBundlesOfType(int type) {
        List<Bundle> ret = new ArrayList<>();
        List<Bundle> bundles = getBundle();
        if (bundles == null) {
            return ret;
        }
        for (Bundle bundle : bundles) {
            if (bundle.type == type) {
                ret.add(bundle);
            }
        }
        return ret;
    }

    public List<Bundle> createBundle() {
        // The anonymous TypeToken keeps the generic List<Bundle> type that Gson needs at runtime.
        mBundles = GsonUtils.fromJson(ConfigManager.getInstance().loadConfig("bundles"), new TypeToken<List<Bundle>>() {
        }.getType());
        return mBundles;
    }

    public static class Config {
        @SerializedName("version")
        public String version;
        @SerializedName("id")
        public String id;
        @SerializedName("md5")
        public String md5;
        @SerializedName("link")
        public String link;
        @SerializedName("notify_url")
        public String notifyUrl;
    }

    public static class Bundle {
        @SerializedName("link")
        public String link;
        public int height;
        public int size;
        @SerializedName("bundle_md5")
        public String bundleMd5;
        @SerializedName("notify_url")
        public String notifyUrl;
        /**
         * @see #getMainComponentName()
         */
        public String mainComponentName = "APP";
        @SerializedName("entrance")
        public String entranceUrl;
        @SerializedName("id")
        public String id;
        @SerializedName("md5")
        public String md5;
        /**
         * Without a SerializedName the JSON key is type, and an absent key leaves 0.
         */
        public int type;

        /**
         * 获取主组件的名称
         */
        public String getMainComponentName() {
            return mainComponentName;
        }

        /**
         * Requires entrance, md5, link and id to be non-empty; NetResourceManager and BundleHelper
         * use it to skip incomplete bundles.
         */
        public boolean isValid() {
            return StringUtils.isNotEmpty(entranceUrl)
                    && StringUtils.isNotEmpty(md5)
                    && StringUtils.isNotEmpty(link)
                    && StringUtils.isNotEmpty(id);
        }
    }

}
