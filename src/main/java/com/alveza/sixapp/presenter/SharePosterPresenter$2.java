package com.alveza.sixapp.presenter;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.alveza.sixapp.util.LogUtil;
import com.alveza.sixapp.util.Task.TaskExecutor;

/**
 * Receives decoded-image results and hands view updates to the main thread.
 */
class SharePosterPresenter$2 extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
    final SharePosterPresenter presenter;
    final String imageUrl;
    final int position;

    SharePosterPresenter$2(SharePosterPresenter sharepostpresenter, String posterUrl, int i) {
        presenter = sharepostpresenter;
        imageUrl = posterUrl;
        position = i;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Intermediate progressive results are only logged here. They are still handled like a
        // final one.
        if (!dataSource.isFinished()) {
            LogUtil.debug("Not yet finished - this is just another progressive scan.");
        }
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        if (imageReference != null) {
            try {
                // Assigns bitmap and bitmapUrl together so the share dialog gets a matching pair.
                Bitmap pooled = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                // Keep a private copy, since the pooled bitmap is released when the reference closes.
                Bitmap bm = pooled.copy(pooled.getConfig(), false);
                presenter.bitmap = bm;
                presenter.bitmapUrl = imageUrl;
                TaskExecutor.postToMain(new SharePosterPresenter$2$1(this));

            } finally {
                // Runs even if the cast throws. Closing the data source ends delivery, so the
                // first result handled here is the one kept.
                dataSource.close();
                CloseableReference.closeSafely(imageReference);
            }
        } else {
            // A result with no image shows the share count, the same as a failure.
            TaskExecutor.postToMain(new SharePosterPresenter$2$2(this));
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        TaskExecutor.postToMain(new SharePosterPresenter$2$3(this));
    }
}
