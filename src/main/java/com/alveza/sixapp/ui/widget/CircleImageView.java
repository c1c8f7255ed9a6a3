/*
 * An ImageView that passes every image source through CircleDrawable before display. Bitmaps go
 * through create, other drawables through wrap, and resources are loaded and converted by
 * loadResourceDrawable. The last resource id is cached, so calling setImageResource again with the
 * same id does nothing. The bitmap and drawable setters reset that id, so a later resource call
 * reloads.
 */
package com.alveza.sixapp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示为圆形的ImageView
 */
public class CircleImageView extends ImageView {

    private Drawable drawable;
    private int imageResId;

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        drawable = CircleDrawable.create(bm);
        imageResId = 0;
        // super.setImageDrawable is called directly so the converted drawable is not wrapped a
        // second time by the override.
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.drawable = CircleDrawable.wrap(drawable);
        imageResId = 0;
        super.setImageDrawable(this.drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Because the id is reset to 0 by the other setters, resource id 0 itself never triggers a
        // load here.
        if (imageResId != resId) {
            imageResId = resId;
            drawable = loadResourceDrawable();
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // The base class loads the URI first, then the resulting drawable goes through the
        // override to be wrapped.
        setImageDrawable(getDrawable());
    }

    /**
     * Returns null when resources are unavailable, the id is 0, or loading fails. A BitmapDrawable
     * has its bitmap rebuilt through create, while any other drawable is wrapped.
     */
    private Drawable loadResourceDrawable() {
        Drawable d = null;
        if (getResources() != null) {
            Drawable res = null;

            if (imageResId != 0) {
                try {
                    // A missing resource throws here; the id is then cleared and the image is set
                    // to null.
                    res = ContextCompat.getDrawable(getContext(), imageResId);
                } catch (Exception e) {
                    imageResId = 0;
                }
            }

            if (res instanceof BitmapDrawable) {
                d = CircleDrawable.create(((BitmapDrawable) res).getBitmap());
            } else if (res != null) {
                d = CircleDrawable.wrap(res);
            }
        }
        return d;
    }
}
