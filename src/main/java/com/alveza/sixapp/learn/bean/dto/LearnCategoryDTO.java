/*
 * Response wrapper for learning categories, with a static reader that rebuilds it from the local
 * cache.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.learn.bean.LearnCategory;
import com.alveza.sixapp.store.DatabaseManager;

import java.util.List;

public class LearnCategoryDTO extends BaseResponse {
    @SerializedName("data")
    public List<LearnCategory> learnCategories;

    /**
     * Reads the JSON cached under learn_category_cache and parses it. It returns null when the
     * value is empty or parsing yields null. Unlike the achievement cache reader, this method
     * catches no exceptions, so they reach the caller.
     */
    public static LearnCategoryDTO getLearnCategoryCache(){
        String jsonStr = DatabaseManager.getInstance().getCacheDao().getCacheValue("learn_category_cache",false);
        if(StringUtils.isEmpty(jsonStr)){
            return null;
        }
        LearnCategoryDTO dto = GsonUtils.fromJson(jsonStr,LearnCategoryDTO.class);
        if(dto != null){
            return dto;
        }
        return null;
    }

}
