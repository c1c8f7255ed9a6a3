/*
 * Draws a bitmap clipped to a circle by filling a circle with a clamped bitmap shader, sized to
 * the bitmap's shorter side. wrap returns an existing instance as is, and otherwise rasterizes the
 * drawable through toBitmap and builds a new one.
 */
package com.alveza.sixapp.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 圆形图drawable
 */

public class CircleDrawable extends Drawable {

    private Paint paint;
    private int   diameter;
    private int   radius;

    public CircleDrawable(Bitmap bitmap) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        // For a 200 by 120 bitmap the diameter is 120 and the radius 60; the shader has no offset,
        // so the circle shows the bitmap's top-left 120 by 120 region.
        diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        radius = diameter / 2;
    }

    public static CircleDrawable create(Bitmap bitmap) {
        if (bitmap != null) {
            return new CircleDrawable(bitmap);
        }
        return null;
    }

    public static CircleDrawable wrap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof CircleDrawable) {
            return (CircleDrawable) drawable;
        }
        return create(toBitmap(drawable));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return diameter;
    }

    @Override
    public int getIntrinsicWidth() {
        return diameter;

    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * drawable to bitmap
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A BitmapDrawable returns its own bitmap first; other drawables may report -1 for no
        // intrinsic size, so each side is raised to at least 2 pixels.
        int intrinsicW = Math.max(drawable.getIntrinsicWidth(), 2);
        int intrinsicH = Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(intrinsicW, intrinsicH,
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
