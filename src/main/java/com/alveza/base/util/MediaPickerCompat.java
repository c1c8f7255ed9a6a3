/*
 * Starts a system picker for images or video and turns what it returns into local files. The pick
 * methods build an Intent that fits the running API level and launch it through start. The caller
 * then passes the result Intent to readResultUris and gives each Uri to copyUriToCachePath. That
 * method copies the content into the app cache, using an extension chosen by suffixOf. No state is
 * kept between calls.
 */
package com.alveza.base.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统相册选择：Android 13 起用系统照片选择器，之前用 ACTION_GET_CONTENT。
 */
public class MediaPickerCompat {

    public static boolean pickImage(Activity activity, int requestCode) {
        return pickImages(activity, requestCode, 1);
    }

    /** maxCount 大于 1 时可多选；没有可处理的应用时返回 false */
    public static boolean pickImages(Activity activity, int requestCode, int maxCount) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 33) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            if (maxCount > 1) {
                // Larger requests are capped at the platform's getPickImagesMaxLimit. For a
                // maxCount of 1 or less the extra is left out and the picker returns a single
                // item.
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, Math.min(maxCount, MediaStore.getPickImagesMaxLimit()));
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // On older versions multiple selection is only this flag, and the app that handles the
            // intent decides whether to honour it.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        }
        return start(activity, intent, requestCode);
    }

    public static boolean pickVideo(Activity activity, int requestCode) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 33) {
            // The photo picker action also serves video when given a video MIME type.
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("video/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        return start(activity, intent, requestCode);
    }

    private static boolean start(Activity activity, Intent intent, int requestCode) {
        if (activity == null) return false;
        try {
            // Only ActivityNotFoundException is caught, which covers a device with no app for the
            // intent.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.print(e);
            return false;
        }
    }

    /** 选择结果里的全部 Uri（单选放在 getData，多选放在 ClipData） */
    public static List<Uri> readResultUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) return uris;
        ClipData clip = data.getClipData();
        // Multiple selections arrive in ClipData. Items without a Uri are skipped.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) uris.add(uri);
            }
        }
        // getData is read only when ClipData gave nothing, so a single result placed in both is
        // not added twice.
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /** 把 Uri 的内容复制到缓存目录，文件名以 prefix 开头；失败时返回 null */
    public static String copyUriToCachePath(Context context, Uri uri, String prefix) {
        if (context == null || uri == null) return null;
        // The name is the prefix, "_", the current time in milliseconds and the suffix, for
        // example img_<millis>.jpg.
        String name = prefix + "_" + System.currentTimeMillis() + suffixOf(context, uri);
        // The external cache can be null when shared storage is unavailable, so the internal cache
        // is the fallback.
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        File dest = new File(dir, name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // The absolute path is returned only when FileUtils.writeFile reports success.
            return FileUtils.writeFile(in, dest) ? dest.getAbsolutePath() : null;
        } catch (Exception e) {
            LogUtil.print(e);
            return null;
        }
    }

    private static String suffixOf(Context context, Uri uri) {
        String display = null;
        Cursor cursor = null;
        try {
            // Query errors are ignored so that the fallbacks below still run.
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) display = cursor.getString(0);
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        if (display == null) display = uri.getLastPathSegment();
        // A dot at index 0, as in ".nomedia", does not count as an extension. The case is kept, so
        // "IMG_1.PNG" gives ".PNG".
        if (display != null && display.lastIndexOf('.') > 0) return display.substring(display.lastIndexOf('.'));
        String type = context.getContentResolver().getType(uri);
        // With no extension in the name, any video MIME type gives ".mp4" and everything else
        // gives ".jpg".
        if (type != null && type.startsWith("video/")) return ".mp4";
        return ".jpg";
    }
}
