package com.alveza.sixapp.ui.widget.Biz;

import android.graphics.Bitmap;

/**
 * View contract for a personal photo: its address, scale, image, state and size.
 */
public interface PersonalPhotoStateView {

    void setPhotoUrl(String url);

    void setPhotoScale(float scale);

    void setPhotoBitmap(Bitmap bitmap);

    void setState(int state);

    void adjustPhotoSize();
}
