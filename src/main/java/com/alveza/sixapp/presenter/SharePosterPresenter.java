/*
 * Fetches a shareable poster image, shows it in a popup and opens a share dialog for it.
 * sharePoster either reuses info.sharedPosterUrl when its bitmap is already in Fresco's memory
 * cache, or asks the server for the share message. On that second path ShareMessageContinuation
 * stores the URL and calls fetchImage. PosterImageSubscriber copies the decoded bitmap into the
 * presenter's bitmap and bitmapUrl and posts main-thread tasks that update the popup at the given
 * position. showShareDialog reads those two fields, and PosterSharedListener records a completed
 * share and closes the popup.
 */
package com.alveza.sixapp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.controller.PosterController;
import com.alveza.sixapp.data.net.dto.PosterForShareDto;
import com.alveza.sixapp.entity.PosterInfo;
import com.alveza.sixapp.iview.PosterFragmentPopupView;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.util.LogUtil;
import com.alveza.sixapp.util.SharePlatForm;
import com.alveza.sixapp.util.SharePreferenceUtil.PreferenceManager;
import com.alveza.sixapp.util.StringUtils;
import com.alveza.sixapp.util.Task.TaskExecutor;

import java.io.IOException;
import java.util.LinkedHashMap;

public class SharePosterPresenter {
    PosterFragmentPopupView popupView;
    /**
     * Written by PosterImageSubscriber on each successful decode and read by showShareDialog; both
     * stay null until a fetch delivers an image, and they are not tied to any position.
     */
    String bitmapUrl;
    Bitmap bitmap;
    Activity activity;

    public SharePosterPresenter(Activity activity, PosterFragmentPopupView popupView) {
        this.popupView = popupView;
        this.activity = activity;
    }

    public void sharePoster(final PosterInfo info, final int position, boolean forceFetch) {
        // The shortcut needs forceFetch false, a URL saved by an earlier ShareMessageContinuation
        // and a hit in the bitmap memory cache; this path skips popupView.sharePoster and
        // showEmptyState.
        if (!forceFetch && info.sharedPosterUrl != null &&
                Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(info.sharedPosterUrl))) {
            fetchImage(info.sharedPosterUrl, position);
        } else {
            popupView.sharePoster(info, position);
            popupView.showEmptyState();
            try {
                // forceFetch is passed through to the controller; on IOException the popup stays
                // in its empty state.
                PosterController.fetchPosterShareMsg(forceFetch, info.templateId).continueWith(
                        new ShareMessageContinuation(this, info, position), Task.UI_THREAD_EXECUTOR);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    final void fetchImage(String posterUrl, int position) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(posterUrl)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, activity);
        // CallerThreadExecutor runs the subscriber callbacks on whatever thread delivers the
        // result, which is why the subscriber posts every view update to the main thread.
        dataSource.subscribe(new PosterImageSubscriber(this, posterUrl, position), CallerThreadExecutor.getInstance());
    }

    public void showShareDialog(PosterInfo info) {
        ShareDialog.Builder builder = new ShareDialog.Builder();
        // Uses the presenter's last fetched bitmap and URL, which may be null or belong to another
        // position if no fetch for this info has finished.
        builder.setBitmap(bitmap)
                .setImageUrl(bitmapUrl)
                .setShareType(ShareProxy.ShareType.IMAGE)
                .setPlatforms(SharePlatForm.getCorePlatforms());
        ShareDialog dialog = builder.build(activity);
        // The listener keeps info so a completed share can be reported with its templateId and
        // productId.
        dialog.setSharedListener(new PosterSharedListener(this, info));
        dialog.show();
    }

    /**
     * Runs on the UI thread after the share-message request; position identifies the popup item to
     * update.
     */
    static class ShareMessageContinuation implements Continuation<PosterForShareDto, Object> {

        final SharePosterPresenter presenter;

        final PosterInfo info;
        final int position;

        ShareMessageContinuation(SharePosterPresenter sharePosterPresenter, PosterInfo posterInfo, int i) {
            presenter = sharePosterPresenter;
            info = posterInfo;
            position = i;
        }

        @Override
        public Object then(Task<PosterForShareDto> task) throws Exception {
            PosterForShareDto shareDto = task.getResult();
            if (shareDto != null && shareDto.data != null) {
                String posterUrl = shareDto.data.imageUrl;
                // Saving the URL on info lets a later sharePoster call without forceFetch take the
                // memory-cache shortcut.
                info.sharedPosterUrl = posterUrl;
                presenter.popupView.showPoster(info, position);
                presenter.fetchImage(posterUrl, position);
            } else {
                // A missing DTO or data shows the share count instead of a poster, and no image is
                // fetched.
                presenter.popupView.showShareCount(position);
            }
            return null;
        }

    }

    /**
     * Bound to one URL and position; it writes its result into the shared presenter fields rather
     * than keeping it itself.
     */
    static class PosterImageSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        final SharePosterPresenter presenter;
        final String imageUrl;
        final int position;

        PosterImageSubscriber(SharePosterPresenter sharePosterPresenter, String posterUrl, int i) {
            presenter = sharePosterPresenter;
            imageUrl = posterUrl;
            position = i;
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // Intermediate progressive results also arrive here and are handled like the final one
            // apart from the log line.
            if (!dataSource.isFinished()) {
                LogUtil.debug("Not yet finished - this is just another progressive scan.");
            }
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            if (imageReference != null) {
                try {
                    Bitmap pooled = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
                    // Keep a private copy, since the pooled bitmap is released when the reference closes.
                    Bitmap bm = pooled.copy(pooled.getConfig(), false);
                    presenter.bitmap = bm;
                    presenter.bitmapUrl = imageUrl;
                    // ShowBitmapTask captures presenter.bitmap in its constructor right here, just
                    // after the field is set, so the task holds this copy.
                    TaskExecutor.postToMain(new ShowBitmapTask(this));

                } finally {
                    // Closing here, after any non-null result, ends this fetch; the copy made
                    // above survives because the pooled reference is released only after it.
                    dataSource.close();
                    CloseableReference.closeSafely(imageReference);
                }
            } else {
                // A null reference means no image, so the popup shows the share count for this
                // position instead.
                TaskExecutor.postToMain(new ShowCountWithoutImageTask(this));
            }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // A failed fetch ends like a null result: the popup shows the share count for this
            // position.
            TaskExecutor.postToMain(new ShowCountOnFailureTask(this));
        }

        /**
         * Created on the callback thread and run on the main thread.
         */
        static class ShowBitmapTask implements Runnable {

            final PosterImageSubscriber subscriber;

            private final Bitmap bitmap;

            ShowBitmapTask(PosterImageSubscriber imageSubscriber) {
                this.subscriber = imageSubscriber;
                this.bitmap = imageSubscriber.presenter.bitmap;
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

        /**
         * Both count tasks skip the update when the popup view is null; they differ only in which
         * callback posts them.
         */
        static class ShowCountWithoutImageTask implements Runnable {
            final PosterImageSubscriber subscriber;

            ShowCountWithoutImageTask(PosterImageSubscriber imageSubscriber) {
                this.subscriber = imageSubscriber;
            }

            @Override
            public void run() {
                if (this.subscriber.presenter.popupView != null) {
                    this.subscriber.presenter.popupView.showShareCount(this.subscriber.position);
                }
            }
        }

        static class ShowCountOnFailureTask implements Runnable {
            final PosterImageSubscriber subscriber;

            ShowCountOnFailureTask(PosterImageSubscriber imageSubscriber) {
                subscriber = imageSubscriber;
            }

            @Override
            public void run() {
                if (subscriber.presenter.popupView != null) {
                    subscriber.presenter.popupView.showShareCount(subscriber.position);
                }
            }
        }
    }

    /**
     * Only onShareComplete acts; start, cancel and error leave the popup open and record nothing.
     */
    static class PosterSharedListener implements ShareDialog.SharedListener {

        final SharePosterPresenter presenter;

        final PosterInfo info;

        PosterSharedListener(SharePosterPresenter sharePosterPresenter, PosterInfo posterInfo) {
            presenter = sharePosterPresenter;
            info = posterInfo;
        }

        @Override
        public void onShareStart() {
        }

        @Override
        public void onShareCancel() {
        }

        @Override
        public void onShareError() {
        }

        @Override
        public void onShareComplete() {
            // LinkedHashMap keeps the parameters in insertion order for the analytics event;
            // position comes from the stored "share_id" preference.
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("position", PreferenceManager.getString("share_id"));
            params.put("id", String.valueOf(info.templateId));
            // A blank productId labels the share as an information poster, otherwise as a product
            // poster; source is read from the activity's intent in both cases.
            if (StringUtils.isBlank(info.productId)) {
                params.put("from", "app-poster_information");
                params.put("type", "app-poster_information");
                params.put("source", presenter.activity.getIntent().getStringExtra("source"));
            } else {
                params.put("from", "app-poster_product");
                params.put("type", "app-poster_product");
                params.put("source", presenter.activity.getIntent().getStringExtra("source"));
            }
            AnalyManager.getInstance().trackEvent(presenter.activity, "app-share_typeid", params);
            try {
                // The share is reported with the template, the product and the current user's
                // ssoid; an IOException is only printed and does not stop the popup from closing.
                PosterController.sendShareTemplate(info.templateId, 0, info.productId,
                        AccountManager.getInstance().getUser().ssoid);
            } catch (IOException e) {
                e.printStackTrace();
            }
            presenter.popupView.dismissPopup();
        }
    }
}
