/*
 * Caches poster data in two stores: category lists as JSON strings in preferences, keyed by type,
 * and per-poster info through the database cache DAO under a key built from the request
 * parameters. Save and load for each store pick the key the same way, so a load only finds what a
 * save with equal arguments wrote.
 */
package com.alveza.sixapp.managers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.sixapp.entity.AllPosterInfo;
import com.alveza.sixapp.poster.bean.PosterTemplate;
import com.alveza.sixapp.store.DatabaseManager;

import java.util.List;

public class PosterCacheManager {

    private static volatile PosterCacheManager instance = null;

    private PosterCacheManager() {
    }

    public static PosterCacheManager getInstance() {
        if (instance == null) {
            synchronized (PosterCacheManager.class) {
                if (instance == null) {
                    instance = new PosterCacheManager();
                }
            }
        }
        return instance;
    }

    public void saveCategories(int type, List<PosterTemplate> categories) {
        // Type 2 selects the poster key and every other type shares the jinju key, so, for
        // example, types 1 and 3 overwrite each other's list.
        PreferenceManager.setData(type == 2 ? "poster_categories" : "jinju_categories", new Gson().toJson(categories));
    }

    public List<PosterTemplate> loadCategories(int type) {
        String categoriesInfo = PreferenceManager.getStringData(type == 2 ? "poster_categories" : "jinju_categories");
        return new Gson().fromJson(categoriesInfo, new TypeToken<List<PosterTemplate>>(){}.getType());
    }

    /**
     * 以参数拼出的key缓存海报信息
     */
    public void savePosterInfo(int px, int id, int type, String productId, AllPosterInfo posterInfo) {
        String key = formatKey(px, id, type, productId);
        DatabaseManager.getInstance().getCacheDao().saveCache(posterInfo, key, false);
    }

    public AllPosterInfo loadPosterInfo(int px, int id, int type, String productId) {
        String key = formatKey(px, id, type, productId);
        String oldData = DatabaseManager.getInstance().getCacheDao().getCache(key, false);
        try {
            return new Gson().fromJson(oldData, AllPosterInfo.class);
        } catch (Exception e1) {
            // Cached JSON that Gson cannot parse yields EMPTYSET instead of an exception reaching
            // the caller.
            return AllPosterInfo.EMPTYSET;
        }
    }

    private String formatKey(int px, int id, int type, String productId) {
        // Example: productId "p1", type 3, px 2 and id 7 give "p1_32_7", since type and px are
        // joined with no separator.
        return String.format("%s_%s%d_%d", productId, type, px, id);
    }
}
