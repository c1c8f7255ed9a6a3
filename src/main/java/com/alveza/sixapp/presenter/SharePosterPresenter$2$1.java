package com.alveza.sixapp.presenter;

/**
 * Shows the stored bitmap on the main thread for the subscriber's position.
 */
class SharePosterPresenter$2$1 implements Runnable {

    final SharePosterPresenter$2 subscriber;

    SharePosterPresenter$2$1(SharePosterPresenter$2 sharepostpresenter2) {
        this.subscriber = sharepostpresenter2;
    }

    @Override
    public void run() {
        // Reads presenter.bitmap when it runs, not when it was posted. A later fetch that has
        // already overwritten the field will show its bitmap instead.
        if ((this.subscriber.presenter.popupView != null) && (this.subscriber.presenter.bitmap != null)) {
            this.subscriber.presenter.popupView.showPosterBitmap(this.subscriber.position, this.subscriber.presenter.bitmap);
        }
    }
}
