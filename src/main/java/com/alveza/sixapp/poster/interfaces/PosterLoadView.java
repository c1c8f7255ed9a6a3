/*
 * Base poster-loading view: bitmaps, poster data and progress each arrive with an int type, and
 * load state arrives as an int.
 */
package com.alveza.sixapp.poster.interfaces;

import android.graphics.Bitmap;

import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.poster.bean.PosterInfo;

public interface PosterLoadView extends IView {
    void showBitmap(int type,Bitmap bitmap);

    void showPoster(PosterInfo posterInfo,int type);

    void showLoadState(int state);

    void showPosterProgress(int type);
}
