package com.alveza.sixapp.ui.widget.Biz;

import android.graphics.Bitmap;

/**
 * View contract for a personal photo: progress, image, path, state and reset.
 */
public interface PersonalPhotoStateView {

    void setProgress(float progress);

    void setBitmap(Bitmap bitmap);

    void setPhotoPath(String path);

    void setState(int state);

    void reset();
}
