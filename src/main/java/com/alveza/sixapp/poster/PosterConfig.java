/*
 * Reads the poster settings saved under the "poster_config" preference key and maps the JSON onto
 * Info via Gson. Info has a share-count display switch and an optional Font entry holding a
 * download url and its expected MD5.
 */
package com.alveza.sixapp.poster;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;

public class PosterConfig {

    public static Info loadConfig() {
        String posterConfigStr = PreferenceManager.getStringData("poster_config");
        // Returns null when nothing is stored under the key, so callers must handle a missing
        // config.
        if (posterConfigStr != null) {
            return GsonUtils.fromJson(posterConfigStr, Info.class);
        }
        return null;
    }

    public class Info {
        @SerializedName("enable_show_sharecount")
        public boolean enableShowShareCount;
        @SerializedName("font")
        public PosterConfig.Font font;
    }

    public static class Font {
        @SerializedName("md5")
        public String md5;
        @SerializedName("src")
        public String url;
    }
}
