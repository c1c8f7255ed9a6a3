/*
 * Persists cached response data in the net_cache table through the xUtils DAO, with one row per
 * logged-in user keyed by userId, or one row keyed by UNLOGINCACHE while logged out. Each static
 * setter loads the current row through getNetCache, or creates one with the id for the current
 * login state. It then fills one column, serializing object types with GsonUtils.toJson, and saves
 * the row with saveOrUpdate. The static getters query the row again and return the raw string or
 * deserialize it. They return null when no row is found or the query throws DbException.
 */
package com.alveza.sixapp.store.entity;

import com.alveza.data.core.http.util.GsonUtils;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.dto.AdImagesDTO;
import com.alveza.sixapp.entity.HotArticle;
import com.alveza.sixapp.entity.NewsShared;
import com.alveza.sixapp.entity.SiteInfo;
import com.alveza.sixapp.store.StoreManager;
import com.alveza.sixapp.util.StringUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * http请求缓存表
 */
@Table(name = "net_cache")
public class NetCache extends EntityBase {
    /**
     * Row id used whenever no user is logged in, so logged-out data stays apart from every
     * account's row.
     */
    public final static String UNLOGINCACHE="UNLOGIN";
    //以userId为key，保证每个用户单独存储数据
    @Column(column = "id")
    private String id;

    /**
     * Holds JSON of the AdImagesDTO passed to setCacheHomeAdData. getCacheHomeAdData returns it as
     * a raw string.
     */
    @Column(column = "cache_home_ad")
    private String cacheHomeAd;

    /**
     * Holds JSON of a SiteInfo, which getCacheSiteInfoObject turns back into an object.
     */
    @Column(column = "cache_site_info")
    private String cacheSiteInfo;

    /**
     * Holds JSON of a HotArticle, which getCacheHotArticleObject turns back into an object.
     */
    @Column(column = "cache_hot_article")
    private String cacheHotArticle;

    /**
     * Holds JSON of a NewsShared, which getCacheNewsSharedObject turns back into an object.
     */
    @Column(column = "cache_news_shared")
    private String cacheNewsShared;

    /**
     * Stored exactly as passed to setCacheHomeWidgetData, with no JSON conversion.
     */
    @Column(column = "cache_home_widgets")
    private String cacheHomeWidgets;

    /**
     * Stored exactly as passed to setCacheHomeToolsData, with no JSON conversion.
     */
    @Column(column = "cache_home_tools")
    private String cacheHomeTools;


    /**
     * Picks the row from the login state at the moment of the call, so the same call reads a
     * different row after login or logout. The id is matched with SQL LIKE against the userId or
     * UNLOGINCACHE. findFirst gives the first match or null, and a DbException is printed and also
     * leaves null.
     */
    public static NetCache getNetCache(){
        NetCache netCache=null;
        if (AccountManager.getInstance().isLogin()){
            try {
                netCache=(NetCache) StoreManager.getInstance().getDao().findFirst(Selector.from(NetCache.class).where("id","like",AccountManager.getInstance().getUser().userId));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else {
            try {
                netCache=(NetCache) StoreManager.getInstance().getDao().findFirst(Selector.from(NetCache.class).where("id","like",UNLOGINCACHE));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return netCache;
    }

    public static String getCacheHomeAdData(){
        // Queries the row twice, once for the null check and once to read the column.
        return getNetCache()!=null?getNetCache().getCacheHomeAd():null;
    }

    /**
     * Does nothing for null ads or when the DAO is null. Loading the existing row first carries
     * its other cached columns into the object that gets saved.
     */
    public static void setCacheHomeAdData(AdImagesDTO ads){
        if (ads!=null&&StoreManager.getInstance().getDao()!=null) {
            try{
                NetCache netCache=getNetCache();
                if (netCache==null){
                    netCache=new NetCache();
                    // New rows get the id for the current login state, the same value getNetCache
                    // searches for, so the next read finds this row.
                    netCache.setId(AccountManager.getInstance().isLogin()?AccountManager.getInstance().getUser().userId:UNLOGINCACHE);
                }
                netCache.setCacheHomeAd(GsonUtils.toJson(ads));
                StoreManager.getInstance().getDao().saveOrUpdate(netCache);
            }catch (DbException e){
                // Failures are only printed, and the caller gets no signal since the method
                // returns void.
                e.printStackTrace();
            }
        }
    }

    public static String getCacheHomeToolsData(){
        return getNetCache()!=null?getNetCache().getCacheHomeTools():null;
    }

    /**
     * Unlike the object setters, this skips any input that StringUtil.isEmpty rejects, and it
     * stores the string without conversion.
     */
    public static void setCacheHomeToolsData(String tools){
        if (!StringUtil.isEmpty(tools)&&StoreManager.getInstance().getDao()!=null) {
            try{
                NetCache netCache=getNetCache();
                if (netCache==null){
                    netCache=new NetCache();
                    netCache.setId(AccountManager.getInstance().isLogin()?AccountManager.getInstance().getUser().userId:UNLOGINCACHE);
                }
                netCache.setCacheHomeTools(tools);
                StoreManager.getInstance().getDao().saveOrUpdate(netCache);
            }catch (DbException e){
                e.printStackTrace();
            }
        }
    }

    public static String getCacheHomeWidgetsData(){
        return  getNetCache()!=null?getNetCache().getCacheHomeWidgets():null;
    }

    /**
     * Follows the same load-or-create, set one column, saveOrUpdate steps as
     * setCacheHomeToolsData.
     */
    public static void setCacheHomeWidgetData(String widgets){
        if (!StringUtil.isEmpty(widgets)&&StoreManager.getInstance().getDao()!=null) {
            try{
                NetCache netCache=getNetCache();
                if (netCache==null){
                    netCache=new NetCache();
                    netCache.setId(AccountManager.getInstance().isLogin()?AccountManager.getInstance().getUser().userId:UNLOGINCACHE);
                }
                netCache.setCacheHomeWidgets(widgets);
                StoreManager.getInstance().getDao().saveOrUpdate(netCache);
            }catch (DbException e){
                e.printStackTrace();
            }
        }
    }

    public static HotArticle getCacheHotArticleObject(){
        // Reads the row twice and converts its cacheHotArticle JSON back into a HotArticle with
        // GsonUtils.fromJson.
        return getNetCache()!=null?GsonUtils.fromJson(getNetCache().getCacheHotArticle(),HotArticle.class):null;
    }

    /**
     * Does nothing for null input or a null DAO. Otherwise it stores the article as JSON in the
     * current login state's row.
     */
    public static void setCacheHotArticle(HotArticle hotArticle){
        if (hotArticle!=null&&StoreManager.getInstance().getDao()!=null) {
            try{
                NetCache netCache=getNetCache();
                if (netCache==null){
                    netCache=new NetCache();
                    netCache.setId(AccountManager.getInstance().isLogin()?AccountManager.getInstance().getUser().userId:UNLOGINCACHE);
                }
                netCache.setCacheHotArticle(GsonUtils.toJson(hotArticle));
                StoreManager.getInstance().getDao().saveOrUpdate(netCache);
            }catch (DbException e){
                e.printStackTrace();
            }

        }
    }

    public static SiteInfo getCacheSiteInfoObject(){
        // Converts the stored SiteInfo JSON back into an object, giving null only when no row is
        // found.
        return getNetCache()!=null?GsonUtils.fromJson(getNetCache().getCacheSiteInfo(),SiteInfo.class):null;

    }

    /**
     * Serializes info to JSON into the current row, creating the row first if none matches.
     */
    public static void setCacheSiteInfo(SiteInfo info){
        if (info!=null&&StoreManager.getInstance().getDao()!=null) {
            try{
                NetCache netCache=getNetCache();
                if (netCache==null){
                    netCache=new NetCache();
                    netCache.setId(AccountManager.getInstance().isLogin()?AccountManager.getInstance().getUser().userId:UNLOGINCACHE);
                }
                netCache.setCacheSiteInfo(GsonUtils.toJson(info));
                StoreManager.getInstance().getDao().saveOrUpdate(netCache);
            }catch (DbException e){
                e.printStackTrace();
            }
        }
    }

    public static NewsShared getCacheNewsSharedObject(){
        // Converts the stored NewsShared JSON back into an object, giving null only when no row is
        // found.
        return getNetCache()!=null?GsonUtils.fromJson(getNetCache().getCacheNewsShared(),NewsShared.class):null;
    }

    /**
     * Does nothing for null input or a null DAO. Otherwise it loads or creates the row, writes the
     * JSON and saves it.
     */
    public static void setCacheNewsShared(NewsShared newsShared){
        if (newsShared!=null&&StoreManager.getInstance().getDao()!=null){
            try {
                NetCache netCache=getNetCache();
                if (netCache==null){
                    netCache=new NetCache();
                    netCache.setId(AccountManager.getInstance().isLogin()?AccountManager.getInstance().getUser().userId:UNLOGINCACHE);
                }
                netCache.setCacheNewsShared(GsonUtils.toJson(newsShared));
                StoreManager.getInstance().getDao().saveOrUpdate(netCache);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Instance accessors hold the raw column strings, and the static helpers above read and write
     * the cache through them.
     */
    public String getCacheHomeAd() {
        return cacheHomeAd;
    }

    public String getCacheHomeTools() {
        return cacheHomeTools;
    }

    public String getCacheHomeWidgets() {
        return cacheHomeWidgets;
    }

    public String getCacheHotArticle() {
        return cacheHotArticle;
    }

    public String getCacheNewsShared() {
        return cacheNewsShared;
    }

    public String getCacheSiteInfo() {
        return cacheSiteInfo;
    }

    public String getId(){
        return id;
    }

    public void setCacheHomeAd(String cacheHomeAd) {
        this.cacheHomeAd = cacheHomeAd;
    }

    public void setCacheHomeTools(String cacheHomeTools) {
        this.cacheHomeTools = cacheHomeTools;
    }

    public void setCacheHomeWidgets(String cacheHomeWidgets) {
        this.cacheHomeWidgets = cacheHomeWidgets;
    }

    public void setCacheHotArticle(String cacheHotArticle) {
        this.cacheHotArticle = cacheHotArticle;
    }

    public void setCacheNewsShared(String cacheNewsShared) {
        this.cacheNewsShared = cacheNewsShared;
    }

    public void setCacheSiteInfo(String cacheSiteInfo) {
        this.cacheSiteInfo = cacheSiteInfo;
    }

    /**
     * Set only on new rows by the static setters. Rows created elsewhere need the same userId or
     * UNLOGINCACHE value, or getNetCache will not find them.
     */
    public void setId(String id){
        this.id=id;
    }
}
