/*
 * Builds the app's Fresco pipeline configuration and looks up cached image files. The config pairs
 * a request logger with a bitmap memory cache sized by LolipopBitmapMemoryCacheSupplier. It also
 * sets a disk cache in the app's cache directory. getCachedFile reads the running pipeline's disk
 * caches, so Fresco must be initialized before it is called.
 */
package com.alveza.sixapp.ui.widget.FrescoImageView;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ImagePipelineConfigFactory {

    /**
     * Fresco初始化配置
     * 1、位于应用程序的私有空间，外部程序无法访问
     * 2、如果检测到卸载应用程序时，缓存目录也会被删除
     */
    public static ImagePipelineConfig createImagePipelineConfig(Context context) {
        // Every request made with this config passes through the logging listener.
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());

        // A subdirectory of getCacheDir, sized in tiers: 200 MB normally, 50 MB when the device
        // reports low disk space and 5 MB when disk space is very low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName("alveza")
                .setMaxCacheSize(200 * ByteConstants.MB)   //200MB
                .setMaxCacheSizeOnLowDiskSpace(50 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
                .build();

        // The disk config above is used only for the small-image cache, so the main disk cache
        // keeps Fresco's defaults. RGB_565 stores 2 bytes per pixel instead of 4, so a 1000 by
        // 1000 bitmap takes about 2 MB, but it has no alpha channel.
        return ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setRequestListeners(listeners)
                .setBitmapMemoryCacheParamsSupplier(new LolipopBitmapMemoryCacheSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)))
                .setSmallImageDiskCacheConfig(diskCacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * 获取图片虽在磁盘中的File
     */
    public static File getCachedFile(CacheKey cacheKey) {
        File localFile = null;
        // Checks the main disk cache first, then the small-image cache. A null key, or a miss in
        // both, returns null. The casts assume that entries are stored as files.
        if (cacheKey != null) {
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                localFile = resource.getFile();
            } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                FileBinaryResource resource = (FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                localFile = resource.getFile();
            }
        }
        return localFile;
    }
}
