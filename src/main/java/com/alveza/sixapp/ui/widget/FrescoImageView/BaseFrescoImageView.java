/*
 * Exposes getters only for what an image load needs: low- and full-quality requests and URLs, a
 * local path, a default resource, resize, rounding, postprocessing and listener settings.
 */
package com.alveza.sixapp.ui.widget.FrescoImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * The load settings of a Fresco image view, as FrescoFactory reads them to build its requests and
 * controller.
 */
public interface BaseFrescoImageView {
    boolean isAutoPlayAnimations();

    boolean getAutoRotateEnabled();

    ControllerListener getControllerListener();

    int getDefaultResID();

    DraweeController getDraweeController();

    ImageRequest getImageRequest();

    /**
     * The low request and low URL name a lesser image that Fresco can show before the full one
     * arrives.
     */
    ImageRequest getLowImageRequest();

    String getLowThumbnailUrl();

    Postprocessor getPostProcessor();

    ResizeOptions getResizeOptions();

    RoundingParams getRoundingParams();

    boolean getTapToRetryEnabled();

    String getThumbnailPath();

    String getThumbnailUrl();
}
