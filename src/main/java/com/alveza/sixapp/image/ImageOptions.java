package com.alveza.sixapp.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for images loaded with Universal Image Loader.
 */
public class ImageOptions {
    private static DisplayImageOptions displayOptions;

    /**
     * Kept in the memory and disk caches, decoded as RGB_565.
     */
    public static synchronized DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return displayOptions;
    }
}
