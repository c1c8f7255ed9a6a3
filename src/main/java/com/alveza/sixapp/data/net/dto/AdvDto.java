/*
 * Response carrying a token and an Advertisement list. Its static helpers rebuild that list from a
 * JSON string stored in the database cache under a key the caller supplies.
 */
package com.alveza.sixapp.data.net.dto;

import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.Advertisement;
import com.alveza.sixapp.entity.BaseResponse;
import com.alveza.sixapp.store.DatabaseManager;

import java.util.List;

public class AdvDto extends BaseResponse {
    public String token;
    public List<Advertisement> data;

    public static List<Advertisement> getAdvtisementsByCache(String key) {
        return getAdvtisementsByCache(key, true);
    }

    /**
     * Returns null, not an empty list, when the cache entry is empty or parsing yields no object
     * or no data list.
     */
    public static List<Advertisement> getAdvtisementsByCache(String key, boolean async) {
        String json = DatabaseManager.getInstance().getCacheDao().getCache(key, async);

        if (StringUtils.isEmpty(json)) {
            return null;
        }
        AdvDto dto = GsonUtils.fromJson(json, AdvDto.class);
        if (dto == null || dto.data == null) {
            return null;
        }
        return dto.data;
    }
}
