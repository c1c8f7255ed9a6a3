/*
 * Groups the calls that start a load and those that set how the image is drawn. URL loads accept
 * an optional low-quality URL shown first. Both URL and file loads can take a default resource id
 * and resize options. The remaining setters cover scale type, animation, rotation, border,
 * rounding, placeholder, postprocessing and tap-to-retry.
 */
package com.alveza.sixapp.ui.widget.FrescoImageView;

import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * What a Fresco image view offers its callers: loading from a URL or a file, placeholder, shape
 * and listener settings.
 */
public interface FrescoController {
    /**
     * Argument order: low-quality URL, full URL, default resource id, then the decode size.
     */
    void loadImage(String lowThumbnailUrl, String thumbnailUrl, int defaultResID, ResizeOptions resizeOptions);

    void loadImage(String lowThumbnailUrl, String thumbnailUrl, int defaultResID);

    void loadLocalImage(String thumbnailPath);

    void loadLocalImage(String thumbnailPath, int defaultResID);

    void loadLocalImage(String thumbnailPath, int defaultResID, ResizeOptions resizeOptions);

    void loadUrl(String thumbnailUrl);

    void loadUrl(String thumbnailUrl, int defaultResID);

    void setActualImageScaleType(ScalingUtils.ScaleType scaleType);

    void setAnim(boolean anim);

    void setAutoRotateEnabled(boolean autoRotateEnabled);

    void setBorder(int color, float width);

    /**
     * In Fresco rounding, the overlay color paints the area outside the circle.
     */
    void setCircle(int overlayColor);

    void setControllerListener(ControllerListener controllerListener);

    void setCornerRadius(float cornerRadius);

    void setPlaceHolderImage(int id);

    /**
     * The scale type applies to the placeholder only; setActualImageScaleType covers the loaded
     * image.
     */
    void setPlaceHolderDrawable(Drawable drawable, ScalingUtils.ScaleType scaleType);

    void setPostProcessor(Postprocessor postProcessor);

    void setRoundingParams(RoundingParams roundingParams);

    void setTapToRetryEnabled(boolean tapToRetryEnabled);

    void clearRoundingParams();

    void clearRoundingParamsCircle();

    void setCornerRadiusWithOverlay(float cornerRadius, int overlayColor);
}
