/*
 * Popup contract for browsing posters: callers supply poster info, count and position, composed
 * bitmaps, share requests and hide requests, each keyed by the current index where relevant.
 */
package com.alveza.sixapp.poster.interfaces;

import android.graphics.Bitmap;

import com.alveza.sixapp.iview.IView;
import com.alveza.sixapp.poster.bean.PosterInfo;

public interface PosterFragmentPopupView extends IView {
    void showPosterInfo(PosterInfo posterInfo, int mCurrentIndex);

    void sharePoster(PosterInfo posterInfo, int mCurrentIndex);

    void hidePopup();

    void showPosterCount(int posterCount);

    void showPosterPosition(int position);

    void showPosterBitmap(int mCurrentIndex, Bitmap posterWithInvitation);
}
