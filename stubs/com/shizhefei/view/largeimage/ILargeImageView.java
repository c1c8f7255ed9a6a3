// Stand-in for LargeImageView's com.shizhefei.view.largeimage.ILargeImageView.
package com.shizhefei.view.largeimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

public interface ILargeImageView {
    void setImage(BitmapDecoderFactory factory);

    void setImage(Bitmap bitmap);

    void setImage(Drawable drawable);

    void setImageDrawable(Drawable drawable);

    void setScaleEnable(boolean enable);
}
