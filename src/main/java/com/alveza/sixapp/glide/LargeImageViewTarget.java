/*
 * Glide target that receives the loaded image as a File and passes it to a large-image view
 * through a file-based bitmap decoder factory. The view therefore decodes from the file itself
 * rather than being handed a bitmap. Placeholder and error drawables go to the same view through
 * setImageDrawable.
 */
package com.alveza.sixapp.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.shizhefei.view.largeimage.ILargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;

public class LargeImageViewTarget extends ViewTarget<View, File> {
    private ILargeImageView imageView;

    /**
     * @param view The view to wrap.
     */
    public <V extends View & ILargeImageView> LargeImageViewTarget(V view) {
        // The generic bound guarantees the view is both a View and an ILargeImageView, so this
        // cast cannot fail.
        super(view);
        imageView = (ILargeImageView) view;
    }

    /**
     * Both onLoadStarted and onLoadCleared put the placeholder in the view. A failed load shows the error drawable
     * instead.
     */
    @Override
    public void onLoadStarted(Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
        // The decoder factory is built from the downloaded file, and the view reads the image from
        // it.
        imageView.setImage(new FileBitmapDecoderFactory(resource));
    }
}
