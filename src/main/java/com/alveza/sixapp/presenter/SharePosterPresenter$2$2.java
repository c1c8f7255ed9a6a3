package com.alveza.sixapp.presenter;

/**
 * Shows the share count on the main thread when the data source gave no image.
 */
class SharePosterPresenter$2$2 implements Runnable {
    final SharePosterPresenter$2 subscriber;

    SharePosterPresenter$2$2(SharePosterPresenter$2 sharepostpresenter2) {
        this.subscriber = sharepostpresenter2;
    }

    @Override
    public void run() {
        if (this.subscriber.presenter.popupView != null) {
            this.subscriber.presenter.popupView.showShareCount(this.subscriber.position);
        }
    }
}
