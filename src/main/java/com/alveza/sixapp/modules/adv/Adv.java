package com.alveza.sixapp.modules.adv;

import com.google.gson.annotations.SerializedName;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.sixapp.modules.IModule;

public class Adv implements IModule<Adv.Config> {

    /**
     * Volatile is needed for the double-checked locking below, so no thread sees a partly built
     * instance.
     */
    private static volatile Adv mInstance;

    public static Adv getInstance() {
        if (mInstance == null) {
            synchronized (Adv.class) {
                if (mInstance == null) {
                    mInstance = new Adv();
                }
            }
        }
        return mInstance;
    }

    private Config mConfig;

    /**
     * Always reloads "advertisements" and replaces the cached config, unlike getConfig.
     */
    public Config createConfig() {
        return mConfig = GsonUtils.fromJson(ConfigManager.getInstance().loadConfig("advertisements"), Config.class);
    }



    @Override
    public Config getConfig() {
        // Loads only when nothing is cached. This check is unsynchronized, so concurrent first
        // calls may each parse the config.
        if (null == mConfig) {
            mConfig = GsonUtils.fromJson(ConfigManager.getInstance().loadConfig("advertisements"), Config.class);
        }
        return mConfig;
    }

    /**
     * Each field takes the string stored under its serialized key in the "advertisements" config.
     * A key absent from the JSON leaves its field null.
     */
    public static class Config {

        @SerializedName("HOME_APP_001")
        public String HomeAppFloatAdv;

        @SerializedName("HOME_APP_002")
        public String HomeAppFloatSecondAdv;

        @SerializedName("HOME_APP_003")
        public String HomeAppFloatThirdAdv;
        @SerializedName("HOME_APP_RECOMMEND_TOKEN")
        public String HomeAppRecommendAdv;
        @SerializedName("HOME_APP_BIG_SHOT_RECOMMEND_TOKEN")
        public String HomeAppBigShotRecommendAdv;
        @SerializedName("WENBA_HOME_APP_001")
        public String WBHomeAdv;
        @SerializedName("DAILY_SHOW_HOME_BANNER_TOKEN")
        public String PromotionHomeBannerAdv;
        @SerializedName("SPLASH_SCREEN_APP_001")
        public String SplashScreenAdv;
        @SerializedName("POSTER_SHARE_TOKEN")
        public String PosterShareAdv;
        //    视频转发
        @SerializedName("MATERIAL_ZONE_VIDEO_SAVE_TOKEN")
        public String PromotionVideoSaveAdv;
        //    多图转发
        @SerializedName("MATERIAL_ZONE_MULTIPLE_SAVE_TOKEN")
        public String PromotionMultipleSaveAdv;
        //    单图转发
        @SerializedName("MATERIAL_ZONE_SINGLE_SHARE_TOKEN")
        public String PromotionPhotoShareAdv;
        //    链接转发
        @SerializedName("MATERIAL_ZONE_LINK_SHARE_TOKEN")
        public String PromotionLinkShareAdv;
        //    APP首页 V计划
        @SerializedName("VPLAN_HOME_APP_002")
        public String VPlanHomeAdv002;
        @SerializedName("HOME_APP_VPLAN_TOKEN")
        public String HomeVPlanAdv;
        @SerializedName("POSTER_HOME_BANNER_TOKEN")
        public String PosterHomeBannerAdv;
        @SerializedName("APP_BOTTOM_NAVIGATION_BAR_TOKEN")
        public String HomeBottomNavigationBarAdv;
        @SerializedName("LONG_INSURE_FLOAT_TOKEN")
        public String LongInsureFloatAdv;
//        在售产品首页
        @SerializedName("SALE_PRODUCT_HOME_TOKEN")
        public String ProductHomeAdv;
        @SerializedName("ZDB_HOME_APP_001")
        public String ZdbHomeAdv;
        @SerializedName("ZY_HOME_APP_001")
        public String ZYHomeAdv;
        @SerializedName("LEARN_HOME_APP_001")
        public String LearnHomeAdv;
    }
}
