/*
 * Reply of the home moment list calls, with static readers that rebuild the hot or the new list
 * from JSON kept in the key-value store under the two keys below.
 */
package com.alveza.sixapp.data.net.dto;

import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.entity.HomeMoment;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.sixapp.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home moments, hot or newest; the last lists shown are cached as this JSON under
 * "home_moment_hot_cache" and "home_moment_new_cache".
 */
public class HomeMomentDTO {

    public static final String HOT_CACHE_KEY = "home_moment_hot_cache";
    public static final String NEW_CACHE_KEY = "home_moment_new_cache";

    @SerializedName("ret_code")
    public String ret_code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public List<HomeMoment> data;

    public static List<HomeMoment> getHomeMomentHotByCache() {
        return getByCache(HOT_CACHE_KEY);
    }

    public static List<HomeMoment> getHomeMomentNewByCache() {
        return getByCache(NEW_CACHE_KEY);
    }

    /**
     * Returns null when the stored text is blank, when parsing yields no object or when the stored
     * reply had no data list, so callers must tell null apart from an empty list.
     */
    private static List<HomeMoment> getByCache(String key) {
        String json = DatabaseManager.getInstance().getKeyValueStore().getString(key);
        if (StringUtils.isBlank(json)) {
            return null;
        }
        HomeMomentDTO dto = GsonUtils.fromJson(json, HomeMomentDTO.class);
        return dto == null ? null : dto.data;
    }
}
