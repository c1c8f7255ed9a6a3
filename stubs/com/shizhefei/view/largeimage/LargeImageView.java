// Stand-in for LuckyJayce's LargeImageView com.shizhefei.view.largeimage.LargeImageView, which no
// registry serves (it was published on JCenter only). It shows the image scaled to its width (the
// whole bitmap, decoded once rather than in tiles); a double tap goes to the OnDoubleClickListener.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

import java.io.IOException;

public class LargeImageView extends AppCompatImageView implements ILargeImageView {
    public interface OnDoubleClickListener {
        boolean onDoubleClick(LargeImageView view, MotionEvent event);
    }

    private boolean scaleEnable = true;
    private OnDoubleClickListener onDoubleClickListener;
    private final GestureDetector gestureDetector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return onDoubleClickListener != null && onDoubleClickListener.onDoubleClick(LargeImageView.this, e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        onDoubleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void setImage(BitmapDecoderFactory factory) {
        try {
            setImageBitmap(factory.decode());
        } catch (IOException | RuntimeException e) {
            setImageDrawable(null);
        }
    }

    @Override
    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public void setImage(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /**
     * The flag is only stored and read back through isScaleEnable; this stub never zooms or pans,
     * while the library's view scales the image by pinch when scaling is enabled.
     */
    @Override
    public void setScaleEnable(boolean enable) {
        scaleEnable = enable;
    }

    public boolean isScaleEnable() {
        return scaleEnable;
    }
}
