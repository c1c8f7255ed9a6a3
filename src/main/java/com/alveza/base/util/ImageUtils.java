/*
 * Turns images into Bitmaps in two ways. It loads a URL asynchronously through Glide and reports
 * the result to an ILoadImageListener, or it decodes a File, a path or a byte array synchronously
 * through BitmapFactory. The decoders return null when the input is missing or cannot be decoded,
 * and getSize reads only the image header. The three thumbnail methods all return what
 * buildThumbnailUrl returns, which adds resize parameters to a plain URL.
 */
package com.alveza.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * 图片下载、解码与缩略图地址
 */
public class ImageUtils {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = -1;

    /** 图片加载结果：result 为 RESULT_OK 时 bitmap 非空 */
    public interface ILoadImageListener {
        void onResult(int result, String url, Bitmap bitmap);
    }

    /**
     * 用 Glide 下载图片，结果在主线程回调；useCache 为 false 时跳过内存与磁盘缓存。
     */
    public static void downloadImage(Context context, final String url, final ILoadImageListener listener, boolean useCache) {
        // Bad input is reported at once on the caller's thread before Glide is involved, so the
        // listener can run synchronously.
        if (context == null || StringUtils.isEmpty(url)) {
            if (listener != null) listener.onResult(RESULT_FAIL, url, null);
            return;
        }
        // The application context ties the request to the app's lifetime rather than an
        // activity's, so stopping a screen does not cancel it.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .skipMemoryCache(!useCache)
                .diskCacheStrategy(useCache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (listener != null) listener.onResult(RESULT_OK, url, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) listener.onResult(RESULT_FAIL, url, null);
                    }

                    // CustomTarget requires this override. No view shows the bitmap here, so there
                    // is nothing to reset.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public static void downloadImage(Context context, String url, ILoadImageListener listener) {
        downloadImage(context, url, listener, true);
    }

    public static Bitmap getBitmap(File file) {
        // A missing path or a directory returns null without calling the decoder.
        if (file == null || !file.isFile()) return null;
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public static Bitmap getBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 become 1, meaning full size. With 4, each side shrinks about fourfold, so
        // a 4000x3000 image decodes near 1000x750.
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmap(byte[] data, int sampleSize) {
        if (data == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** 解码并缩放到 width x height */
    public static Bitmap getBitmap(byte[] data, int width, int height) {
        // Decodes at full size first. If decoding fails, or either target size is zero or
        // negative, that bitmap or null is returned unscaled.
        Bitmap bitmap = getBitmap(data, 1);
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 图片文件的宽高，不解码像素 */
    public static Point getSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this mode the decoder reads only the header, returns null and fills the out fields,
        // so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The decoder leaves -1 in the out fields when the file cannot be read, so an unreadable
        // file gives (0, 0).
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /**
     * 图片服务的缩放地址：宽不超过 maxWidth，宽高比不变。已带参数的地址原样返回。
     */
    public static String buildThumbnailUrl(int maxWidth, int width, int height, String url) {
        // A URL that already has a query string is returned unchanged, so parameters are never
        // added twice. Empty URLs and non-positive sizes are also returned unchanged.
        if (StringUtils.isEmpty(url) || url.contains("?") || width <= 0 || height <= 0) return url;
        // The image is only ever shrunk. With maxWidth 750 and a 1500x1000 image, the height
        // becomes 1000*750/1500 = 500, giving "?imageView2/1/w/750/h/500". Integer division
        // truncates.
        if (width > maxWidth) {
            height = height * maxWidth / width;
            width = maxWidth;
        }
        return url + "?imageView2/1/w/" + width + "/h/" + height;
    }

    /**
     * Returns exactly what buildThumbnailUrl returns for the same arguments.
     */
    public static String getThumbnailUrl(int maxWidth, int width, int height, String url) {
        return buildThumbnailUrl(maxWidth, width, height, url);
    }

    /**
     * Returns exactly what buildThumbnailUrl returns for the same arguments.
     */
    public static String getResizedUrl(int maxWidth, int width, int height, String url) {
        return buildThumbnailUrl(maxWidth, width, height, url);
    }
}
