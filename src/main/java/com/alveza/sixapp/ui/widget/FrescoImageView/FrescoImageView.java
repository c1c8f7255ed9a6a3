/*
 * Image view that keeps its load settings in fields and has FrescoFactory turn them into requests
 * and a controller. Every URL helper ends in loadImage, and local files go through loadLocalImage.
 * Both record their inputs, then pick loadUriImage or loadResourceImage. The post-processor,
 * listener, animation, rotation, tap-to-retry and resize settings are read only while a request is
 * built, so changing them takes effect on the next load. Rounding helpers read the hierarchy's
 * current params and write back the changed object.
 */
package com.alveza.sixapp.ui.widget.FrescoImageView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

public class FrescoImageView extends SimpleDraweeView implements FrescoController, BaseFrescoImageView {
    /**
     * Network URL of the main image. loadLocalImage clears it so that buildThumbnailRequest falls
     * back to thumbnailPath.
     */
    private String thumbnailUrl = null;
    private String lowThumbnailUrl = null;
    /**
     * Placeholder resource id, where 0 means none. It is also the image that loadResourceImage
     * requests.
     */
    private int defaultResID = 0;
    private boolean autoPlayAnimations = true;
    private ResizeOptions resizeOptions;
    private String thumbnailPath = null;
    private boolean tapToRetryEnabled = false;
    private boolean autoRotateEnabled = false;
    /**
     * Rebuilt on each load and read back by FrescoFactory.buildController through getImageRequest.
     */
    private ImageRequest imageRequest;
    private ImageRequest lowImageRequest;
    private ControllerListener controllerListener;
    /**
     * Holds the last built controller. getDraweeController ignores it and returns the controller
     * currently attached.
     */
    private DraweeController draweeController;
    private Postprocessor postProcessor;

    public FrescoImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows the default resource as the actual image. The low-res request is cleared so that a
     * preview from an earlier URL is not requested again.
     */
    private void loadResourceImage() {
        imageRequest = FrescoFactory.buildPlaceholderRequest(this);
        lowImageRequest = null;
        draweeController = FrescoFactory.buildController(this);
        setController(draweeController);
    }

    /**
     * The request fields must be assigned before buildController, because it reads them back
     * through the getters.
     */
    private void loadUriImage() {
        imageRequest = FrescoFactory.buildThumbnailRequest(this);
        lowImageRequest = FrescoFactory.buildLowThumbnailRequest(this);
        draweeController = FrescoFactory.buildController(this);
        setController(draweeController);
    }

    @Override
    public void loadImage(String lowThumbnailUrl, String thumbnailUrl, int defaultResID, ResizeOptions resizeOptions) {
        // Fields are overwritten before routing because FrescoFactory reads them during building.
        // An OutOfMemoryError during setup is printed and swallowed.
        try {
            this.thumbnailPath = null;
            this.thumbnailUrl = thumbnailUrl;
            this.lowThumbnailUrl = lowThumbnailUrl;
            this.defaultResID = defaultResID;
            this.resizeOptions = resizeOptions;
            if (TextUtils.isEmpty(thumbnailUrl) || (!this.thumbnailUrl.startsWith("http://") && !this.thumbnailUrl.startsWith("https://"))) {
                // A zero id keeps whatever placeholder the hierarchy already had.
                if (this.defaultResID != 0)
                    getHierarchy().setPlaceholderImage(defaultResID);
                loadResourceImage();
                return;
            }
            if (this.defaultResID != 0)
                getHierarchy().setPlaceholderImage(this.defaultResID);
            loadUriImage();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

    @Override
    public void loadImage(String lowThumbnailUrl, String thumbnailUrl, int defaultResID) {
        loadImage(lowThumbnailUrl, thumbnailUrl, defaultResID, null);
    }

    @Override
    public void loadLocalImage(String thumbnailPath) {
        loadLocalImage(thumbnailPath, 0);
    }

    @Override
    public void loadLocalImage(String thumbnailPath, int defaultResID) {
        loadLocalImage(thumbnailPath, defaultResID, null);
    }

    @Override
    public void loadLocalImage(String thumbnailPath, int defaultResID, ResizeOptions resizeOptions) {
        try {
            this.thumbnailPath = thumbnailPath;
            this.defaultResID = defaultResID;
            // Clearing both URLs makes buildThumbnailRequest use the path and
            // buildLowThumbnailRequest return null.
            this.thumbnailUrl = null;
            this.lowThumbnailUrl = null;
            this.resizeOptions = resizeOptions;
            if (defaultResID != 0) {
                getHierarchy().setPlaceholderImage(this.defaultResID);
            }
            // An empty or null path shows the default resource instead.
            if (TextUtils.isEmpty(this.thumbnailPath)) {
                loadResourceImage();
            } else {
                if (!this.thumbnailPath.startsWith("file://"))
                    this.thumbnailPath = "file://" + this.thumbnailPath;
                loadUriImage();
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

    /**
     * Every URL helper here ends in loadImage(null, url, id), so none of them requests a
     * low-resolution preview.
     */
    public void setImageUrl(String thumbnailUrl) {
        loadUrl(thumbnailUrl);
    }

    public void setImageUrl(String thumbnailUrl, int defaultResID) {
        loadUrl(thumbnailUrl, defaultResID);
    }

    public void setImageUrlWithPlaceholder(String thumbnailUrl, int defaultResID) {
        loadUrl(thumbnailUrl, defaultResID);
    }

    public void loadImageWithPlaceholder(String thumbnailUrl, int defaultResID) {
        loadUrl(thumbnailUrl, defaultResID);
    }

    public void setPlaceholder(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        setPlaceHolderDrawable(drawable, scaleType);
    }

    /**
     * Loads a URL, with no placeholder.
     */
    public void loadImage(String thumbnailUrl) {
        loadUrl(thumbnailUrl);
    }

    public void loadImage(String thumbnailUrl, int defaultResID) {
        loadUrl(thumbnailUrl, defaultResID);
    }

    @Override
    public void loadUrl(String thumbnailUrl) {
        loadUrl(thumbnailUrl, 0);
    }

    @Override
    public void loadUrl(String thumbnailUrl, int defaultResID) {
        loadImage(null, thumbnailUrl, defaultResID);
    }

    @Override
    public boolean isAutoPlayAnimations() {
        return autoPlayAnimations;
    }

    @Override
    public boolean getAutoRotateEnabled() {
        return autoRotateEnabled;
    }

    @Override
    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    @Override
    public int getDefaultResID() {
        return defaultResID;
    }


    @Override
    public DraweeController getDraweeController() {
        // Returns the controller currently attached, which buildController passes as the old
        // controller for reuse.
        return getController();
    }

    @Override
    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    @Override
    public ImageRequest getLowImageRequest() {
        return lowImageRequest;
    }

    @Override
    public String getLowThumbnailUrl() {
        return lowThumbnailUrl;
    }

    @Override
    public Postprocessor getPostProcessor() {
        return postProcessor;
    }

    @Override
    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    @Override
    public RoundingParams getRoundingParams() {
        // Falls back to a fresh RoundingParams so callers can chain setters even when no rounding
        // is set. The change is applied only once the result reaches setRoundingParams.
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        return roundingParams == null ? new RoundingParams() : roundingParams;
    }

    @Override
    public boolean getTapToRetryEnabled() {
        return tapToRetryEnabled;
    }

    @Override
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(scaleType);
    }

    @Override
    public void setAnim(boolean anim) {
        // Read only when the next controller is built, so an image already showing keeps its
        // current playback.
        autoPlayAnimations = anim;
    }

    @Override
    public void setAutoRotateEnabled(boolean autoRotateEnabled) {
        this.autoRotateEnabled = autoRotateEnabled;
    }

    /**
     * 设置图片边框
     *
     * @param color 颜色
     * @param width 边框宽度
     */
    @Override
    public void setBorder(int color, float width) {
        // Edits the current params, so any corner or circle settings already in place are kept
        // alongside the border.
        setRoundingParams(getRoundingParams().setBorder(color, width));
    }

    /**
     * 圆圈图片
     *
     * @param overlayColor 要合成的颜色
     */
    @Override
    public void setCircle(int overlayColor) {
        // OVERLAY_COLOR paints the given color over the area outside the circle instead of
        // clipping it.
        setRoundingParams(getRoundingParams()
                .setRoundAsCircle(true)
                .setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
                .setOverlayColor(overlayColor));
    }

    @Override
    public void setControllerListener(ControllerListener controllerListener) {
        // Stored for the next controller built; the controller already attached keeps its previous
        // listener.
        this.controllerListener = controllerListener;
    }

    /**
     * 设置图片的四个圆角
     *
     * @param cornerRadius 圆角大小
     */
    @Override
    public void setCornerRadius(float cornerRadius) {
        setRoundingParams(getRoundingParams().setCornersRadius(cornerRadius));
    }

    @Override
    public void setPlaceHolderImage(int id) {
        getHierarchy().setPlaceholderImage(id);
    }

    @Override
    public void setPlaceHolderDrawable(Drawable drawable, ScalingUtils.ScaleType scaleType) {
        getHierarchy().setPlaceholderImage(drawable, scaleType);
    }

    @Override
    public void setPostProcessor(Postprocessor postProcessor) {
        // Applied to requests built by later loads, including the default-resource request.
        this.postProcessor = postProcessor;
    }

    public void setResizeOptions(ResizeOptions resizeOptions) {
        // Read when the next request is built. The load methods also overwrite it with their own
        // resizeOptions argument, which is null for the shorter overloads.
        this.resizeOptions = resizeOptions;
    }

    @Override
    public void setRoundingParams(RoundingParams roundingParams) {
        getHierarchy().setRoundingParams(roundingParams);
    }

    @Override
    public void setTapToRetryEnabled(boolean tapToRetryEnabled) {
        this.tapToRetryEnabled = tapToRetryEnabled;
    }

    @Override
    public void clearRoundingParams() {
        // Passing null removes rounding from the hierarchy entirely.
        setRoundingParams(null);
    }

    @Override
    public void clearRoundingParamsCircle() {
        // Turns circle rounding on while keeping the other current settings.
        setRoundingParams(getRoundingParams().setRoundAsCircle(true));
    }

    @Override
    public void setCornerRadiusWithOverlay(float cornerRadius, int overlayColor) {
        setRoundingParams(getRoundingParams()
                .setCornersRadius(cornerRadius)
                .setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
                .setOverlayColor(overlayColor));
    }

    /**
     * 设置四个圆角
     */
    public void setCornersRadii2(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Radii follow the argument order, clockwise from the top left.
        setRoundingParams(
                getRoundingParams()
                        .setCornersRadii(topLeft, topRight, bottomRight, bottomLeft));
    }
}
