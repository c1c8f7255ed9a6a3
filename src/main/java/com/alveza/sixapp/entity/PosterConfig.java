/*
 * Reads the poster settings JSON stored under "poster_config" and parses it into Info, whose one
 * flag controls showing share counts. It returns null when the stored read gives null.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;

public class PosterConfig {
    /**
     * @Description: 获取海报配置
     */
    public static Info getConfig()  {
        String info = PreferenceManager.getString2("poster_config");
        return null == info ? null :GsonUtils.fromJson(info, Info.class);
    }


    public class Info {
        @SerializedName("enable_show_sharecount")
        public boolean showShareCount;
    }
}
