/*
 * Gson model of a home feed response with a return code, message and HomeFeed list, plus a reader
 * for the copy cached in the key-value store.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.HomeFeed;
import com.alveza.sixapp.store.DatabaseManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.util.StringUtils;

import java.util.List;

public class HomeFeedDTO {

    @SerializedName("ret_code")
    public String ret_code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public List<HomeFeed> data;

    /**
     * Parses the JSON stored under "home_feed_cache"; a blank value, or a parse that yields null,
     * returns null, otherwise the data list.
     */
    public static List<HomeFeed> getHomeFeedByCache() {
        String feedString = DatabaseManager.getInstance().getKeyValueStore().getString("home_feed_cache");
        if (StringUtils.isBlank(feedString)) {
            return null;
        }
        HomeFeedDTO dto = GsonUtils.fromJson(feedString, HomeFeedDTO.class);
        return dto == null ? null : dto.data;
    }
}
