package com.alveza.sixapp.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import bolts.Task;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.controller.PosterController;
import com.alveza.sixapp.entity.PosterInfo;
import com.alveza.sixapp.iview.PosterFragmentPopupView;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.util.SharePlatForm;

import java.io.IOException;

/**
 * Fetches a share image for a poster and opens the share dialog. bitmap and bitmapUrl always hold
 * the last image delivered by fetchImage, and both are null before the first one.
 */
public class SharePosterPresenter {
    PosterFragmentPopupView popupView;
    String bitmapUrl;
    Bitmap bitmap;
    Activity activity;

    public SharePosterPresenter(Activity activity, PosterFragmentPopupView popupView) {
        this.popupView = popupView;
        this.activity = activity;
    }

    /**
     * The network request is skipped only when forceFetch is false, a URL is already known, and
     * its decoded bitmap is still in Fresco's memory cache. Otherwise the poster and an empty
     * state are shown first, and the share message is fetched with forceFetch passed through.
     */
    public void sharePoster(final PosterInfo info, final int position, boolean forceFetch) {
        if (!forceFetch && info.sharedPosterUrl != null &&
                Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(info.sharedPosterUrl))) {
            fetchImage(info.sharedPosterUrl, position);
        } else {
            popupView.sharePoster(info, position);
            popupView.showEmptyState();
            try {
                PosterController.fetchPosterShareMsg(forceFetch, info.templateId).continueWith(
                        new SharePosterPresenter$1(this, info, position), Task.UI_THREAD_EXECUTOR);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CallerThreadExecutor runs the subscriber on whatever thread the pipeline delivers on. That
     * is why the subscriber posts its view updates to the main thread.
     */
    final void fetchImage(String posterUrl, int position) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(posterUrl)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, activity);
        dataSource.subscribe(new SharePosterPresenter$2(this, posterUrl, position), CallerThreadExecutor.getInstance());
    }

    /**
     * Shares whatever bitmap and URL were stored last, not anything read from info. info is used
     * only by the completion listener.
     */
    public void showShareDialog(PosterInfo info) {
        ShareDialog.Builder builder = new ShareDialog.Builder();
        builder.setBitmap(bitmap)
                .setImageUrl(bitmapUrl)
                .setShareType(ShareProxy.ShareType.IMAGE)
                .setPlatforms(SharePlatForm.getCorePlatforms());
        ShareDialog dialog = builder.build(activity);
        dialog.setSharedListener(new SharePosterPresenter$3(this, info));
        dialog.show();
    }
}
