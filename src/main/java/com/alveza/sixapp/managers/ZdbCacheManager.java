/*
 * Persists product search state in two places: search parameters as JSON in preferences and the
 * result list in one product DAO, with loadCache joining them back into one ZdbCacheEntity. A
 * second DAO holds a separate product list through loadProducts and saveProducts. The flag methods
 * all read or write the single GlobalVariable.isNetworkAvailable field.
 */
package com.alveza.sixapp.managers;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.entity.ZdbProduct;
import com.alveza.sixapp.store.DatabaseManager;

import java.util.List;

public class ZdbCacheManager {
    private static volatile ZdbCacheManager instance = null;

    public static ZdbCacheManager getInstance() {
        if (instance == null) {
            synchronized (ZdbCacheManager.class) {
                if (instance == null) {
                    instance = new ZdbCacheManager();
                }
            }
        }

        return instance;
    }

    /**保存搜索参数和产品列表**/
    public void saveCache(List<ZdbProduct> result, int productType, String keyword, String orderRule, String ocText, String[] profitSpan){
        ZdbCacheEntity entity = new ZdbCacheEntity();
        //序列化，筛选项，搜索字段等
        entity.b = keyword;
        entity.c = orderRule;
        entity.d = ocText;
        entity.e = profitSpan;
        entity.a = productType;
        // f is not set before serializing; the product list goes to the database instead and is
        // attached again on load.
        PreferenceManager.setData("zdb_page_params", GsonUtils.toJson(entity));
        //存搜索产品列表
        DatabaseManager.getInstance().getZdbProductAllDao().replaceAll(result);
    }

    public ZdbCacheEntity loadCache(){
        String paramsJson = PreferenceManager.getStringData("zdb_page_params");

        ZdbCacheEntity entity = GsonUtils.fromJson(paramsJson, ZdbCacheEntity.class);
        // When no params were stored and GsonUtils returns null, a fresh entity is used, so a
        // keeps its default of 1 and the strings stay null.
        if (entity == null) {
            entity = new ZdbCacheEntity();
        }

        entity.f = DatabaseManager.getInstance().getZdbProductAllDao().loadAll();

        return entity;
    }

    public List<ZdbProduct> loadProducts() {
        return DatabaseManager.getInstance().getZdbProductComDao().loadAll();
    }

    public void saveProducts(List<ZdbProduct> zdbProducts) {
        DatabaseManager.getInstance().getZdbProductComDao().replaceAll(zdbProducts);
    }

    public void setGlobalFlag(boolean isNetworkAvailable) {
        GlobalVariable.isNetworkAvailable = isNetworkAvailable;
    }

    public boolean isGlobalFlag() {
        return GlobalVariable.isNetworkAvailable;
    }

    /**
     * The show mode is the global flag that the product tab's toggle sets.
     */
    public boolean isShowMode() {
        // isShowMode, isFeeHidden and isGlobalFlag return the same value, and setFeeHidden changes
        // all three.
        return isGlobalFlag();
    }

    public boolean isFeeHidden() {
        return isGlobalFlag();
    }

    public void setFeeHidden(boolean feeHidden) {
        setGlobalFlag(feeHidden);
    }

    // 字段名即 Gson 存储的 key
    public class ZdbCacheEntity {
        public String b;
        public String c;
        public String d;
        public String[] e;
        public List<ZdbProduct> f;
        public int a = 1;
    }
}
