/*
 * Post-processor that keeps only the bottom slice of a tall image at full width, when a positive
 * maximum height in dp is given. Both process entry points go through cropBitmap. The two-argument
 * form copies a changed result into a bitmap from the pipeline's factory. Otherwise it defers to
 * the base class.
 */
package com.alveza.sixapp.ui.widget.FrescoImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BaseRepeatedPostProcessor;
import com.alveza.base.util.ViewUtils;

import java.io.ByteArrayOutputStream;

/**
 * 裁切图片,保持宽缩放*/
public class CutImageProcessor extends BaseRepeatedPostProcessor {

    private int maxHeightDp;
    private Context context;

    public CutImageProcessor(Context context,int maxHeightDp) {
        this.context = context;
        this.maxHeightDp =maxHeightDp;
    }

    /**
     * An image taller than the pixel limit from ViewUtils.dip2px is re-encoded as JPEG at quality
     * 30 and decoded as RGB_565. It is then cut from row height-maxH to the bottom, so height 1000
     * with maxH 400 keeps rows 600 to 999. Any exception is printed, and the most recently
     * assigned bitmap is returned.
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            byte[] bitmapBytes = byteArrayOutputStream.toByteArray();
            BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int maxH=ViewUtils.dip2px(context,maxHeightDp);
            if(height>maxH){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
                bitmapBytes = byteArrayOutputStream.toByteArray();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
                bitmap= Bitmap.createBitmap(bitmap, 0, (height-maxH), width,maxH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void process(Bitmap bitmap) {
        // A zero or negative limit skips cropping entirely.
        if(maxHeightDp>0){
            bitmap=cropBitmap(bitmap);
        }
        super.process(bitmap);
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        if (maxHeightDp > 0) {
            Bitmap cropped = cropBitmap(sourceBitmap);
            // This is an identity check: cropBitmap returns its argument when no crop happened, so
            // only a new bitmap is copied into a factory bitmap.
            if (cropped != sourceBitmap) {
                return bitmapFactory.createBitmap(cropped);
            }
        }
        return super.process(sourceBitmap, bitmapFactory);
    }

}
