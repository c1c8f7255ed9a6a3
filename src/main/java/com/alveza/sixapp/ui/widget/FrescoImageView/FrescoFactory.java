/*
 * Builds Fresco requests and controllers from a BaseFrescoImageView's current state, read through
 * its getters. The view first stores its URL, path, resource id, resize, rotation and
 * post-processor settings. It then calls these builders for its main and low-res requests, and
 * buildController combines both with the view's listener and flags.
 */
package com.alveza.sixapp.ui.widget.FrescoImageView;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

class FrescoFactory {
    static DraweeController buildController(final BaseFrescoImageView baseFrescoImageView) {
        // Passing the view's existing controller as the old one lets Fresco reuse it rather than
        // allocating a new one on every load.
        return Fresco.newDraweeControllerBuilder().setImageRequest(baseFrescoImageView.getImageRequest())
                .setAutoPlayAnimations(baseFrescoImageView.isAutoPlayAnimations()).setTapToRetryEnabled(baseFrescoImageView.getTapToRetryEnabled())
                .setLowResImageRequest(baseFrescoImageView.getLowImageRequest())
                .setControllerListener(baseFrescoImageView.getControllerListener())
                .setOldController(baseFrescoImageView.getDraweeController()).build();
    }

    /**
     * Requests the view's default resource as the actual image. Post-processor, resize and
     * rotation settings apply to it just as they do to a URL request.
     */
    static ImageRequest buildPlaceholderRequest(final BaseFrescoImageView baseFrescoImageView) {
        return ImageRequestBuilder.newBuilderWithResourceId(baseFrescoImageView.getDefaultResID()).setPostprocessor(baseFrescoImageView.getPostProcessor())
                .setResizeOptions(baseFrescoImageView.getResizeOptions())
                .setAutoRotateEnabled(baseFrescoImageView.getAutoRotateEnabled()).setLocalThumbnailPreviewsEnabled(true).build();
    }

    public static ImageRequest buildThumbnailRequest(final BaseFrescoImageView baseFrescoImageView) {
        // A non-empty thumbnail URL wins. Otherwise the stored local path is parsed as the source.
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(TextUtils.isEmpty(baseFrescoImageView.getThumbnailUrl()) ? baseFrescoImageView.getThumbnailPath() : baseFrescoImageView.getThumbnailUrl()))
                .setPostprocessor(baseFrescoImageView.getPostProcessor()).setResizeOptions(baseFrescoImageView.getResizeOptions())
                .setAutoRotateEnabled(baseFrescoImageView.getAutoRotateEnabled()).setLocalThumbnailPreviewsEnabled(true).build();
    }

    static ImageRequest buildLowThumbnailRequest(final BaseFrescoImageView baseFrescoImageView) {
        // Returning null leaves the controller without a low-resolution request, so only the main
        // image is fetched.
        if (TextUtils.isEmpty(baseFrescoImageView.getLowThumbnailUrl())) {
            return null;
        }
        return ImageRequest.fromUri(Uri.parse(baseFrescoImageView.getLowThumbnailUrl()));
    }
}
