/*
 * Reads a skin configuration stored as JSON in preferences and decides whether its time window and
 * images allow it to be shown. getSkinsDTO parses the stored string into an instance that holds
 * one home Skin. Callers then ask that instance about the top icon color and whether the top image
 * is already in Fresco's disk cache. Skin decides visibility for the home page and for the opening
 * screen. It compares the current time with its start and end timestamps and makes synchronous
 * disk-cache lookups of its image URLs, so each check returns true only when the needed images are
 * on disk.
 */
package com.alveza.sixapp.entity.AppConfig;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;

/**
 * Function 保存APP过渡皮肤的model对象
 */

public class AppSkinsDTO {
    /**
     * Expected values of top_icon_color, compared case-sensitively by isTopIconBlack and
     * isTopIconWhite.
     */
    public static final String TYPE_TOP_ICON_BLACK = "black";
    public static final String TYPE_TOP_ICON_WHITE = "white";

    /**
     * Null when the stored JSON has no home object, and each instance check below then returns
     * false.
     */
    public Skin home;

    /**
     * Returns null when the preference is empty or parsing throws, so callers must null-check the
     * result before calling the instance methods.
     */
    public static AppSkinsDTO getSkinsDTO() {
        String json = PreferenceManager.getStringData("home_zdb_skins_data");
        AppSkinsDTO dto = null;
        try {
            if (StringUtils.isNotEmpty(json)) {
                dto = GsonUtils.fromJson(json, AppSkinsDTO.class);
            }
        } catch (Exception e) {
            dto = null;
        }
        return dto;
    }

    /**
     * False when there is no home skin or no top_pic URL; otherwise Fresco is asked synchronously
     * whether that URL is in its disk cache.
     */
    public boolean isTopBgCached(){
        boolean result = false;
        if(home != null && StringUtils.isNotEmpty(home.top_pic)){
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(home.top_pic)).build();
            result = imagePipeline.isInDiskCacheSync(imageRequest);
        }
        return result;
    }

    /**
     * Any color other than the two constants, or a missing one, makes both this check and
     * isTopIconWhite return false.
     */
    public boolean isTopIconBlack(){
        return home != null && StringUtils.isNotEmpty(home.top_icon_color) && TYPE_TOP_ICON_BLACK.equals(home.top_icon_color);
    }

    public boolean isTopIconWhite(){
        return home != null && StringUtils.isNotEmpty(home.top_icon_color) && TYPE_TOP_ICON_WHITE.equals(home.top_icon_color);
    }

    /**
     * Holds one skin's image URLs, colors and display window; started_at and ended_at are compared
     * with System.currentTimeMillis, so they must be epoch milliseconds.
     */
    public class Skin {
        public long id;
        public String open_pic;
        public long started_at;
        public long ended_at;

        public String toolbar_background;
        public String top_pic;

        public String top_icon_color;

        public String tools_font_color;
        public String active_tabbar_font_color;
        public String default_tabbar_font_color;

        public String plan_background;
        public String poster_background;
        public String big_shot_background;
        public String new_products_background;
        public String bottom_recommend_background;
        public String product_recommend_background;
        public String bottom_pic;

        public boolean isTimeToShowForHome(){
            long now = System.currentTimeMillis();
            // Starts true, so a skin with no image URLs depends only on its time window; each
            // non-empty URL is then ANDed in, e.g. top_pic cached but poster_background not cached
            // gives false.
            boolean isImageCached = true;

            if(StringUtils.isNotEmpty(top_pic)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(top_pic)).build();
                // The non-short-circuit & still runs each disk-cache lookup after an earlier miss,
                // so every listed URL is queried.
                isImageCached = isImageCached & imagePipeline.isInDiskCacheSync(imageRequest);
            }
            if(StringUtils.isNotEmpty(toolbar_background)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(toolbar_background)).build();
                isImageCached = isImageCached & imagePipeline.isInDiskCacheSync(imageRequest);
            }

            if(StringUtils.isNotEmpty(product_recommend_background)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(product_recommend_background)).build();
                isImageCached = isImageCached & imagePipeline.isInDiskCacheSync(imageRequest);
            }

            if(StringUtils.isNotEmpty(poster_background)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(poster_background)).build();
                isImageCached = isImageCached & imagePipeline.isInDiskCacheSync(imageRequest);
            }

            if(StringUtils.isNotEmpty(plan_background)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(plan_background)).build();
                isImageCached = isImageCached & imagePipeline.isInDiskCacheSync(imageRequest);
            }

            if(StringUtils.isNotEmpty(bottom_recommend_background)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(bottom_recommend_background)).build();
                isImageCached = isImageCached & imagePipeline.isInDiskCacheSync(imageRequest);
            }

            if(StringUtils.isNotEmpty(bottom_pic)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(bottom_pic)).build();
                isImageCached = isImageCached & imagePipeline.isInDiskCacheSync(imageRequest);
            }

            if(StringUtils.isNotEmpty(new_products_background)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(new_products_background)).build();
                isImageCached = isImageCached & imagePipeline.isInDiskCacheSync(imageRequest);
            }

            // Both bounds are exclusive: when started_at equals now the skin is not yet shown, and
            // when ended_at equals now it is already over.
            if(started_at < now && ended_at > now && isImageCached){
                return true;
            }else{
                return false;
            }
        }

        public boolean isTimeToShowForOpen(){
            long now = System.currentTimeMillis();
            // Starts false, unlike the home check, so a skin without open_pic is never shown on
            // the opening screen.
            boolean isImageCached = false;
            if(StringUtils.isNotEmpty(open_pic)){
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(open_pic)).build();
                isImageCached = imagePipeline.isInDiskCacheSync(imageRequest);
            }if(started_at < now && ended_at > now && isImageCached){
                return true;
            }else{
                return false;
            }
        }
    }
}
