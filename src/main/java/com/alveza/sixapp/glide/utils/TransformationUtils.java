/*
 * Adds a white-ringed circle crop on top of Glide's own circleCrop, drawing the ring straight onto
 * the cropped bitmap. The class holds only static methods, and its private constructor keeps it
 * from being instantiated.
 */
package com.alveza.sixapp.glide.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Bitmap transformations for Glide.
 */
public final class TransformationUtils {

    private TransformationUtils() {
    }

    /**
     * Glide's circle crop with a white ring around it; the ring is 1/25 of the diameter, at least
     * 2 px.
     */
    public static Bitmap circleCropWhite(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = com.bumptech.glide.load.resource.bitmap.TransformationUtils.circleCrop(
                pool, toTransform, outWidth, outHeight);
        int diameter = Math.min(circle.getWidth(), circle.getHeight());
        float stroke = Math.max(2f, diameter / 25f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(stroke);
        Canvas canvas = new Canvas(circle);
        // The radius shrinks by half the stroke so the whole ring falls inside the bitmap; for a
        // 100 px circle the stroke is max(2, 4) = 4 px and the radius (100 - 4) / 2 = 48.
        canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (diameter - stroke) / 2f, paint);
        canvas.setBitmap(null);
        return circle;
    }
}
