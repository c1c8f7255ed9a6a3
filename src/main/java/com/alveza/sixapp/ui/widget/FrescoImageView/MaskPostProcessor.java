/*
 * Post-processor that reshapes an image with a drawable mask. It draws the mask into a new bitmap
 * the size of the source and composites the source over it. It then passes the result to the base
 * class, which fills the output bitmap. The cache key depends only on the mask resource, so
 * outputs made with different masks are kept apart.
 */
package com.alveza.sixapp.ui.widget.FrescoImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 遮罩
 */
public class MaskPostProcessor extends BasePostprocessor {

    private Paint paint = new Paint();
    private int maskResourceId;
    private Context context;

    public MaskPostProcessor(Context context,int maskResourceId) {
        // With DST_ATOP, the mask's color shows where the mask is opaque and the source's color
        // shows elsewhere, while the output alpha follows the source.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        paint.setAntiAlias(true);
        // Storing the application context keeps the processor from holding on to an Activity.
        this.context = context.getApplicationContext();
        this.maskResourceId = maskResourceId;
    }

    @Override
    public String getName() {
        return MaskPostProcessor.class.getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        String entryName = context.getResources().getResourceEntryName(maskResourceId);
        return new SimpleCacheKey("mask=" + entryName);
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        // ARGB_8888 keeps the mask's transparency, which the compositing step depends on.
        Bitmap maskBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable maskDrawable = ContextCompat.getDrawable(context, maskResourceId);

        Canvas canvas = new Canvas(maskBitmap);
        maskDrawable.setBounds(0, 0, source.getWidth(), source.getHeight());
        maskDrawable.draw(canvas);
        canvas.drawBitmap(source, 0, 0, paint);
        super.process(dest, maskBitmap);
    }
}
