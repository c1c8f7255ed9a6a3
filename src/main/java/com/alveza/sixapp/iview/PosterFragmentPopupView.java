/*
 * View callbacks for a poster popup. It can show a rendered bitmap or a poster at a position,
 * share a poster, show a share count, show an empty state, or close.
 */
package com.alveza.sixapp.iview;

import android.graphics.Bitmap;

import com.alveza.sixapp.entity.PosterInfo;

public interface PosterFragmentPopupView extends IView {
    void showPosterBitmap(int position, Bitmap bitmap);

    void showPoster(PosterInfo posterInfo, int index);

    void sharePoster(PosterInfo posterInfo, int index);

    void dismissPopup();

    void showEmptyState();

    void showShareCount(int count);
}
