/*
 * Holds the remote theme settings in a lazily created singleton. Its Config is parsed from the
 * "theme" entry of ConfigManager and cached. ZdbThemeManager reads src and md5 from it to decide
 * whether to fetch a new theme file.
 */
package com.alveza.sixapp.modules.Theme;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.modules.IModule;

public class ZdbTheme implements IModule<ZdbTheme.Config> {


    private static volatile ZdbTheme mInstance = null;

    private Config mConfig;


    public static ZdbTheme getInstance() {
        if (mInstance == null) {
            synchronized (ZdbTheme.class) {
                if (mInstance == null) {
                    mInstance = new ZdbTheme();
                }
            }
        }
        return mInstance;
    }

    @Override
    public Config getConfig() {
        // A null parse result is not cached, so the next call tries loading again.
        if (mConfig == null) {
            mConfig = GsonUtils.fromJson(ConfigManager.getInstance().loadConfig("theme"), Config.class);
        }
        return mConfig;
    }

    /**
     * Reloads every time and replaces the cached Config that getConfig returns afterwards.
     */
    public Config createConfig() {
        mConfig = GsonUtils.fromJson(ConfigManager.getInstance().loadConfig("theme"), Config.class);
        return mConfig;
    }

    public static class Config {
        @SerializedName("src")
        public String src;
        @SerializedName("md5")
        public String md5;
    }
}
