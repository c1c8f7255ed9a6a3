/*
 * Response holding a list of Material items, plus a helper that rebuilds the home material list
 * from JSON stored in the local cache table.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.entity.Material;
import com.alveza.sixapp.store.DatabaseManager;

import java.util.List;

public class MaterialDTO extends BaseResponse {

    @SerializedName("data")
    public List<Material> data;

    /**
     * Returns null when the cache entry is missing or empty, or when parsing yields null;
     * otherwise it returns the parsed data list, which is itself null if the stored JSON lacked
     * "data".
     */
    public static List<Material> getHomeMaterialByCache() {
        String json = DatabaseManager.getInstance().getCacheDao().getValue("home_material_cache", false);
        if (StringUtils.isEmpty(json)) {
            return null;
        }

        MaterialDTO materialResponse = GsonUtils.fromJson(json, MaterialDTO.class);
        if (materialResponse == null) {
            return null;
        }
        return materialResponse.data;
    }
}
