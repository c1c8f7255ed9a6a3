/*
 * Response wrapper for the personal achievement page, with a static reader that rebuilds it from
 * the local cache table.
 */
package com.alveza.sixapp.learn.bean.dto;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.AchievementInfo;
import com.alveza.sixapp.store.DatabaseManager;

/**
 * 个人研学成就页
 */
public class AchievementDTO extends BaseResponse{
    @SerializedName(value = "data")
    public AchievementInfo data;

    /**
     * Looks up the JSON cached under the key learn_achievements and parses it. It returns null
     * when the value is empty or when any exception is thrown during lookup or parsing, so callers
     * must handle null.
     */
    public static AchievementDTO getCache() {
        try {
            String json = DatabaseManager.getInstance().getCacheDao().getCacheValue("learn_achievements", true);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtils.fromJson(json, AchievementDTO.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
