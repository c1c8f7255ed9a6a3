package com.alveza.sixapp.presenter;

/**
 * Shows the share count on the main thread after the image fetch fails.
 */
class SharePosterPresenter$2$3 implements Runnable {
    final SharePosterPresenter$2 subscriber;

    SharePosterPresenter$2$3(SharePosterPresenter$2 sharepostpresenter2) {
        subscriber = sharepostpresenter2;
    }

    @Override
    public void run() {
        if (subscriber.presenter.popupView != null) {
            subscriber.presenter.popupView.showShareCount(subscriber.position);
        }
    }
}
