package com.alveza.modrecognition.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows the action animations of the liveness check (GIF drawables, via android-gif-drawable)
 * and remembers the image to go back to.
 */
public class GifImageView extends pl.droidsonroids.gif.GifImageView {
    private int originResId;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the resting image and shows it. */
    public void setOriginImageResource(int resId) {
        this.originResId = resId;
        setImageResource(resId);
    }
}
