package com.alveza.sixapp.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Picking photos (camera or gallery) and decoding them, through PhotoUtils and ImageUtils.
 */
public class ImageUtil {

    /**
     * Opens the camera/gallery choice; up to max photos may be picked from the gallery.
     */
    public static void pickPhotos(Activity activity, int max) {
        PhotoUtils.showSelectDialog(activity, max);
    }

    /**
     * The path of the photo a pick returned in onActivityResult, or null.
     */
    public static String getPhotoPath(Activity activity, Intent data, int requestCode, int resultCode) {
        return PhotoUtils.handlePickResult(activity, data, requestCode, resultCode);
    }

    public static String getImagePath(Activity activity, Intent data, int requestCode, int resultCode) {
        return PhotoUtils.handlePickResult(activity, data, requestCode, resultCode);
    }

    /**
     * Decodes the image scaled down to about width x height.
     */
    public static Bitmap decodeBitmap(byte[] data, int width, int height) {
        return ImageUtils.loadScaledBitmap(data, width, height);
    }
}
