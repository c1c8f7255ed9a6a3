/*
 * Copies a local image or video file into the shared media collection through MediaStore. Both
 * public methods call save, which inserts a MediaStore row, streams the file into it and deletes
 * the row if the copy cannot start or fails. Image MIME types come from the file extension through
 * getImageSuffixName and mimeSuffix, and video is always recorded as video/mp4.
 */
package com.alveza.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 保存图片、视频到系统相册
 */
public class SaveUtils {

    public static boolean saveImgToAlbum(Context context, String path) {
        return save(context, path, "image/" + mimeSuffix(path), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Environment.DIRECTORY_PICTURES);
    }

    public static boolean saveVideoToAlbum(Context context, String path) {
        return save(context, path, "video/mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES);
    }

    /** 图片地址的后缀（含点），默认 .jpg */
    public static String getImageSuffixName(String url) {
        if (url == null) return ".jpg";
        String path = url;
        // The query string is dropped first, so "a.png?x=1" is read as "a.png".
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash and must not be the final character, so
        // "dir.v2/file" and "name." give ".jpg". Only the listed extensions are kept, in
        // lowercase.
        if (dot > slash && dot < path.length() - 1) {
            String suffix = path.substring(dot).toLowerCase();
            if (suffix.matches("\\.(jpg|jpeg|png|gif|webp|bmp)")) return suffix;
        }
        return ".jpg";
    }

    private static String mimeSuffix(String path) {
        String suffix = getImageSuffixName(path).substring(1);
        // "jpg" becomes "jpeg" to produce the standard image/jpeg, while "a.PNG" gives image/png.
        return "jpg".equals(suffix) ? "jpeg" : suffix;
    }

    private static boolean save(Context context, String path, String mime, Uri collection, String dir) {
        if (context == null || path == null) return false;
        File file = new File(path);
        if (!file.isFile()) return false;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists from Android 10 and files the item under the given directory.
            // Earlier versions leave the location to the provider.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        }
        Uri uri = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            uri = context.getContentResolver().insert(collection, values);
            if (uri == null) return false;
            in = new FileInputStream(file);
            out = context.getContentResolver().openOutputStream(uri);
            if (out == null) {
                // Deleting the inserted row leaves no empty entry in the gallery.
                context.getContentResolver().delete(uri, null, null);
                return false;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Android 10, the media scanner is asked to index the new entry.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            return true;
        } catch (Exception e) {
            LogUtil.print(e);
            // Any failure after the insert removes the row, so no partial entry stays.
            if (uri != null) context.getContentResolver().delete(uri, null, null);
            return false;
        } finally {
            // Both streams are closed on every path, including the early returns.
            IOUtils.closeCloseable(in);
            IOUtils.closeCloseable(out);
        }
    }
}
