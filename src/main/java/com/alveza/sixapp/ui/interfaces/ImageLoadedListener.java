/*
 * Callback for when an image finishes loading and when its width and height change.
 */
package com.alveza.sixapp.ui.interfaces;

public interface ImageLoadedListener {
    void onImageLoaded();

    void onImageSizeChanged(int width, int height);
}
