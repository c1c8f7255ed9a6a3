package com.alveza.sixapp.presenter;

import android.graphics.Bitmap;

/**
 * Shows the stored bitmap on the main thread for the subscriber's position.
 */
class SharePosterPresenter$2$1 implements Runnable {

    final SharePosterPresenter$2 subscriber;

    private final Bitmap bitmap;

    SharePosterPresenter$2$1(SharePosterPresenter$2 sharepostpresenter2) {
        this.subscriber = sharepostpresenter2;
        this.bitmap = sharepostpresenter2.presenter.bitmap;
    }

    @Override
    public void run() {
        // Uses the bitmap captured when this task was created, so a later fetch that
        // overwrites presenter.bitmap does not change what this position shows.
        if ((this.subscriber.presenter.popupView != null) && (this.bitmap != null)) {
            this.subscriber.presenter.popupView.showPosterBitmap(this.subscriber.position, this.bitmap);
        }
    }
}
