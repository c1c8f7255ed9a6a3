/*
 * Supplies bitmap memory-cache limits to the image pipeline. It sizes the cache from the app's
 * memory class and caps the number of entries according to the platform version.
 */
package com.alveza.sixapp.ui.widget.FrescoImageView;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class LolipopBitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {

    private ActivityManager activityManager;


    public LolipopBitmapMemoryCacheSupplier(ActivityManager activityManager) {
        this.activityManager =activityManager;
    }

    private int computeMaxCacheSize() {
        // getMemoryClass is in megabytes, so a class of 192 gives 192 MB here.
        final int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        // Below 32 MB the cache gets 4 MB, and below 64 MB it gets 6 MB. Above that it gets a
        // quarter, so 192 MB yields 48 MB, except on Gingerbread or earlier, where it stays at 8
        // MB.
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD) {
                return 8 * ByteConstants.MB;
            } else {
                return maxMemory / 4;
            }
        }
    }

    @Override
    public MemoryCacheParams get() {
        MemoryCacheParams bitmapCacheParams;
        // Only the entry count differs by platform: Lollipop and later allow 56 cached bitmaps,
        // and older versions allow 256. The eviction-queue and per-entry limits are left
        // unbounded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bitmapCacheParams = new MemoryCacheParams(computeMaxCacheSize(),
                    56, // 内存缓存中图片的最大数量
                    Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大大小
                    Integer.MAX_VALUE, // 内存缓存中准备清除的图片的最大数量
                    Integer.MAX_VALUE);  // 内存缓存中单张图片的最大大小
        } else {
            bitmapCacheParams = new MemoryCacheParams(computeMaxCacheSize(),
                    256, // 内存缓存中图片的最大数量
                    Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大大小
                    Integer.MAX_VALUE, // 内存缓存中准备清除的图片的最大数量
                    Integer.MAX_VALUE);  // 内存缓存中单张图片的最大大小
        }
        return bitmapCacheParams;
    }
}
