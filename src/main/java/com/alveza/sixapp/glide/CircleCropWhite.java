/*
 * Glide circle-crop transformation that passes the bitmap pool, the source bitmap and the
 * requested output size unchanged to TransformationUtils.circleCropWhite and returns its result.
 */
package com.alveza.sixapp.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.alveza.sixapp.glide.utils.TransformationUtils;

public class CircleCropWhite extends CircleCrop {
  @Override
  protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
      int outHeight) {
    return TransformationUtils.circleCropWhite(pool, toTransform, outWidth, outHeight);
  }
}
