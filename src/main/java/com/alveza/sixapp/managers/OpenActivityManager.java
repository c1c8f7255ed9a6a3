/*
 * Starts the photo browser or photo preview screen with an Intent whose extras carry the picture
 * list and the start index under fixed keys. The fullest openPhotoBrowser overload does the work,
 * and the shorter ones fill in defaults: no download, no watermark tag, position -1 and no
 * promotion data. Every call casts the Context to Activity to set the window animation, so callers
 * must pass an Activity.
 */
package com.alveza.sixapp.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.alveza.sixapp.R;
import com.alveza.sixapp.entity.PictureShow;
import com.alveza.sixapp.promotion.bean.Promotion;
import com.alveza.sixapp.promotion.bean.SensorsPromotionData;
import com.alveza.sixapp.ui.activity.PhotoBrowserActivity;
import com.alveza.sixapp.ui.activity.PhotoPreviewActivity;

import java.io.Serializable;
import java.util.List;

public class OpenActivityManager {
    private static volatile OpenActivityManager instance;

    /**
     * Lazy singleton with double-checked locking over a volatile field.
     */
    public static OpenActivityManager getOpenActivityManager() {
        if (instance == null) {
            synchronized (OpenActivityManager.class) {
                if (instance == null) {
                    instance = new OpenActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param rects        动画过渡的缩略图坐标
     * @param selfPosition 卡片的位置，没有时传-1
     */
    public void openPhotoBrowser(Context context, List<Rect> rects, List<PictureShow> pictureShows, int index, boolean canDownload,
                                 boolean showTag, int selfPosition, Promotion promotion, SensorsPromotionData sensorsPromotionData) {
        Intent intent = new Intent();
        // The list is cast to Serializable, so the List implementation passed in must be
        // serializable.
        intent.putExtra("picture_show", (Serializable) pictureShows);
        intent.putExtra("start_index", index);
        intent.putExtra("picture_can_download", canDownload);
        intent.putExtra("has_water_mark", showTag);
        intent.putExtra("position", selfPosition);
        intent.putExtra("promotion", promotion);
        intent.putExtra("promotion_sensor", sensorsPromotionData);
        intent.setClass(context, PhotoBrowserActivity.class);
        // When thumbnail rects are given they go into the Intent and the default window animation
        // is switched off; otherwise an alpha-scale entry animation is used.
        if (rects != null && !rects.isEmpty()) {
            intent.putExtra("picture_transition", (Serializable) rects);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0); //不显示启动动画
        } else {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_alpha_scale_in, 0);
        }
    }

    public void openPhotoBrowser(Context context, List<Rect> rects, List<PictureShow> pictureShows, int index, boolean canDownload,
                                 boolean showTag) {
        // Defaults to no promotion or tracking data.
        openPhotoBrowser(context, rects, pictureShows, index, canDownload, showTag, -1, null, null);
    }

    public void openPhotoBrowser(Context context, List<Rect> rects, List<PictureShow> pictureShows, int index, boolean canDownload) {
        openPhotoBrowser(context, rects, pictureShows, index, canDownload, false);
    }

    public void openPhotoBrowser(Context context, List<Rect> rects, List<PictureShow> pictureShows, int index) {
        // The download and watermark flags both default to false.
        openPhotoBrowser(context, rects, pictureShows, index, false, false);
    }

    /**
     * Uses the same picture and start-index extras as the browser, with a fade-in and no
     * transition rects.
     */
    public void openPhotoPreview(Context context, List<PictureShow> pictureShows, int index) {
        Intent intent = new Intent();
        intent.putExtra("picture_show", (Serializable) pictureShows);
        intent.putExtra("start_index", index);
        intent.setClass(context, PhotoPreviewActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_fade_in, 0);
    }
}
