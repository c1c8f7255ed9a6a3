package com.alveza.sixapp.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for android-gif-drawable: its GIF decoder is a native library that the JVM
 * under Robolectric cannot load, so an image resource is shown as ImageView shows it.
 */
@Implements(pl.droidsonroids.gif.GifImageView.class)
public class ShadowGifImageView extends ShadowView {
    @RealObject
    private ImageView realView;

    @Implementation
    protected void setImageResource(int resId) {
        reflector(ImageViewReflector.class, realView).setImageResource(resId);
    }

    @ForType(ImageView.class)
    interface ImageViewReflector {
        @Direct
        void setImageResource(int resId);
    }
}
